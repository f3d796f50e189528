// Stand-in for the video SDK's ZegoStreamInfo type.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
}
