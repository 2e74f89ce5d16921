package com.norverex.kcnew.control;

/**
 * The box server's address, the same setting as ApiConfig.baseUrl.
 */
public class Address {
    public static final String HOST = ApiConfig.baseUrl;
}
