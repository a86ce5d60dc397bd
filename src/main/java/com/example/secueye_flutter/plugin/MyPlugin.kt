/*
 * Registers two platform view factories under the view-type strings that Dart must use. It also
 * owns one PtzChannelHandler for as long as the engine stays attached.
 */
package com.example.secueye_flutter.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin

class MyPlugin: FlutterPlugin {

    private var ptzHandler: PtzChannelHandler? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        binding.platformViewRegistry.registerViewFactory("com.seculink/customView",
            MyFlutterViewFactory(messenger)
        )
        binding.platformViewRegistry.registerViewFactory("tencent_replay_player_view",
            ReplayViewFactory(messenger)
        )
        ptzHandler = PtzChannelHandler(binding.applicationContext, messenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Detaching unhooks the channel and stops the device services the handler started; nulling
        // the field stops a second detach from repeating that.
        ptzHandler?.detach()
        ptzHandler = null
    }

}
