package cn.kuwo.base.bean;

/**
 * Stand-in for the Kuwo car SDK's song bean (the SDK drives the Kuwo car app, a host program
 * absent here). The app only passes lists of it back to the SDK.
 */
public class Music {
}
