/*
 * Each setter only stores its value in a field, and the matching getter returns it unchanged,
 * starting from false or 0 until it is set, while isKgdevice returns true whatever was set.
 */
package com.sylanor.stubs.kgxuanfu;

import com.sylanor.kgxuanfu.IMyKgInterface;

/**
 * Stand-in for the K-song (karaoke) app's service (com.sylanor.kgxuanfu), a host program absent here, on a K-song
 * unit: it keeps every setting it is given (K-song mode, sound, each volume) and answers it back; it sets no sound.
 */
public class KgService extends IMyKgInterface.Stub {
    private boolean kg, sound;
    private int huatong, gao, di, hun, left1, right1, gao1, di1, left2, right2, gao2, di2;

    @Override public void openkg() { kg = true; }
    @Override public void closekg() { kg = false; }
    @Override public void opensound() { sound = true; }
    @Override public void closesound() { sound = false; }
    @Override public void sethuatongvolume(int value) { huatong = value; }
    @Override public void setgaovolume(int value) { gao = value; }
    @Override public void setdivolume(int value) { di = value; }
    @Override public void sethunvolume(int value) { hun = value; }
    @Override public void setLeftvolume1(int value) { left1 = value; }
    @Override public void setRightvolume1(int value) { right1 = value; }
    @Override public void setgaovolume1(int value) { gao1 = value; }
    @Override public void setdivolume1(int value) { di1 = value; }
    @Override public void setLeftvolume2(int value) { left2 = value; }
    @Override public void setRightvolume2(int value) { right2 = value; }
    @Override public void setgaovolume2(int value) { gao2 = value; }
    @Override public void setdivolume2(int value) { di2 = value; }
    @Override public boolean isKgdevice() { return true; }
    @Override public boolean iskgpattern() { return kg; }
    @Override public boolean isSound() { return sound; }
    @Override public int getLeftvolume2() { return left2; }
    @Override public int getRightvolume2() { return right2; }
    @Override public int getdivolume2() { return di2; }
    @Override public int getgaovolume2() { return gao2; }
    @Override public int gethuatongvolume() { return huatong; }
    @Override public int getgaovolume() { return gao; }
    @Override public int getdivolume() { return di; }
    @Override public int gethunvolume() { return hun; }
    @Override public int getLeftvolume1() { return left1; }
    @Override public int getRightvolume1() { return right1; }
    @Override public int getdivolume1() { return di1; }
    @Override public int getgaovolume1() { return gao1; }
}
