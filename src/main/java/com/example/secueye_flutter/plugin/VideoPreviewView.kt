package com.example.secueye_flutter.plugin

// 播放线程保持锁
private var keepPlayThreadLock = Object()
