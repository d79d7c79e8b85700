package com.solnolor.quickshopping.entity;

/**
 * 地址所属小区
 */
public class AddressCommunityEntity extends BaseEntity {
}
