// Stand-in for the video SDK's AuxData type.
package com.zego.zegoliveroom.entity;

public class AuxData {
}
