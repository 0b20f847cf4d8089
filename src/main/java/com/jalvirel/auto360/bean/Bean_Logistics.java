package com.jalvirel.auto360.bean;

/*物流*/
public class Bean_Logistics {
}
