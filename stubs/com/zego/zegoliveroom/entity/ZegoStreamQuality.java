// Stand-in for the video SDK's ZegoStreamQuality type.
package com.zego.zegoliveroom.entity;

public class ZegoStreamQuality {
}
