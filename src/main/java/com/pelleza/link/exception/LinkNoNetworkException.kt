package com.pelleza.link.exception

/**
 * Link can't go on: the device has no network connection.
 */
object LinkNoNetworkException : Exception("No network connection")
