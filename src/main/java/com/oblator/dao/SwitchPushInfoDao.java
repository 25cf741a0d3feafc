package com.oblator.dao;

public class SwitchPushInfoDao {
}
