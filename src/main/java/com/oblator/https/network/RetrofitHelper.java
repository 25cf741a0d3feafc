package com.oblator.https.network;

public class RetrofitHelper {
}
