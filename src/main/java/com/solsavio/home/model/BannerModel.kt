/*
 * Banner data from the server list; every field is nullable and defaults to null.
 */
package com.solsavio.home.model

class BannerModel(var id: Long? = null, var imgUrl: String? = null, var linkUrl: String? = null, var title: String? = null)
