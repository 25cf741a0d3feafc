package com.oblator.smartlivingcore.smartlink.hiflying.smartlink.v7;

public class SmartLinkFactory {
}
