package com.rennonix.happy.common.bus;

/**
 * Box entry of the controllers' bus; nothing posts on it.
 */
public class ControllerBus {
}
