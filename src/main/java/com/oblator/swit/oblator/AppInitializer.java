package com.oblator.swit.oblator;

public class AppInitializer {
}
