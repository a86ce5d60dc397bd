package com.tencent.iot.explorer.link.kitlink.entity

import com.alibaba.fastjson.JSON

/** A product's Global settings (JSON text of its configuration). */
class ProductGlobal {
    companion object {
        /** Whether the text is a JSON object with settings in it. */
        fun isProductGlobalLegal(global: String): Boolean =
            runCatching { JSON.parseObject(global) }.getOrNull()?.isEmpty() == false
    }
}
