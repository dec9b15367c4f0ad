package com.galrovan.bean;

/** 分类下展示的资源，MyClass 持有它的 id */
public class My_Show {
	String id = "";
}
