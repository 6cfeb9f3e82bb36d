package com.telriro.adapter;

/** Declared as a field type only; nothing uses it yet. */
public class MyImgScroll {
}
