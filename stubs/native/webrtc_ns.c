/*
 * Stand-in for the native noise suppressor that LanveriaVoice loads beside lanveria_audio. No Java
 * code calls into it, so it holds nothing but this marker.
 */
int webrtc_ns_stand_in = 1;
