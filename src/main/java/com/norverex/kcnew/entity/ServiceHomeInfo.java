package com.norverex.kcnew.entity;

/**
 * The box's service home state. It carries no fields: the server reports check only that one is
 * present.
 */
public class ServiceHomeInfo {
}
