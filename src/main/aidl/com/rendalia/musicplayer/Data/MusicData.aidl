package com.rendalia.musicplayer.Data;

parcelable MusicData;
