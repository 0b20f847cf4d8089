package com.jalvirel.auto360.bean;

/*订单项目*/
public class Bean_Myorder_item {
}
