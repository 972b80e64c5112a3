// The K-song (karaoke) app's service, as far as the player calls it.
package com.sylanor.kgxuanfu;

interface IMyKgInterface {
    void openkg();
    void closekg();
    void opensound();
    void closesound();
    void sethuatongvolume(int value);
    void setgaovolume(int value);
    void setdivolume(int value);
    void sethunvolume(int value);
    void setLeftvolume1(int value);
    void setRightvolume1(int value);
    void setgaovolume1(int value);
    void setdivolume1(int value);
    void setLeftvolume2(int value);
    void setRightvolume2(int value);
    void setgaovolume2(int value);
    void setdivolume2(int value);
    boolean isKgdevice();
    boolean iskgpattern();
    boolean isSound();
    int getLeftvolume2();
    int getRightvolume2();
    int getdivolume2();
    int getgaovolume2();
    int gethuatongvolume();
    int getgaovolume();
    int getdivolume();
    int gethunvolume();
    int getLeftvolume1();
    int getRightvolume1();
    int getdivolume1();
    int getgaovolume1();
}
