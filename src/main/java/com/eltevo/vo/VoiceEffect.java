package com.eltevo.vo;

import com.eltevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音效: a voice effect of the recording panel. pitch is in semitones, rate and tempo are changes in
 * percent (rate changes speed and pitch together, tempo only the speed). The first is the plain
 * voice.
 */
public class VoiceEffect {

    /** Cached list; the editor clears it when it is destroyed. */
    public static List<VoiceEffect> mDatas;

    public int id;

    public int imgSource;

    public String title;

    public float pitch;

    public float rate;

    public float tempo;

    private VoiceEffect(int id, int imgSource, String title, float pitch, float rate, float tempo) {
        this.id = id;
        this.imgSource = imgSource;
        this.title = title;
        this.pitch = pitch;
        this.rate = rate;
        this.tempo = tempo;
    }

    public static List<VoiceEffect> getAudioDatas() {
        if (mDatas == null || mDatas.isEmpty()) {
            mDatas = new ArrayList<VoiceEffect>();
            mDatas.add(new VoiceEffect(0, R.drawable.voice_original, "原声", 0, 0, 0));
            mDatas.add(new VoiceEffect(1, R.drawable.voice_girl, "萝莉", 7, 0, 0));
            mDatas.add(new VoiceEffect(2, R.drawable.voice_uncle, "大叔", -5, 0, 0));
            mDatas.add(new VoiceEffect(3, R.drawable.voice_chipmunk, "花栗鼠", 0, 60, 0));
            mDatas.add(new VoiceEffect(4, R.drawable.voice_slow, "慢吞吞", 0, 0, -40));
        }
        return mDatas;
    }
}
