package com.tellerex.chroisen2;

/**
 * Chroisen2Activity.m_LCL 의 타입. 이 클래스의 멤버를 호출하는 곳은 없다.
 */
public class MyLayoutChangeListener {
}
