// Stand-in for MediaTek's native HRV library (com.mediatek.jni.Utils). The functions compute
// their results from their arguments with these simple rules:
// - reference SDNN for an age: refSdnn(age) = 60 - (age - 20) / 2 ms, kept within 25..60 ms;
// - stress index = 50 * refSdnn(age) / SDNN, within 0..100 (50 when SDNN equals the reference,
//   higher when it is lower);
// - fatigue index = the LF share of LF + HF in percent (0 when both are 0);
// - state word: "Relaxed" below stress 40, "Normal" below 70, else "Tense"; a heart rate over
//   100 counts as one step more tense;
// - estimated age: the age whose reference SDNN equals the measured SDNN, within 18..90; a
//   recording shorter than 60 s is too short and gives the age back.
// The app passes SDNN in ms to the indexes and raw (ms * 1000) to the state and the age.
package com.mediatek.jni;

public class Utils {

    private static float refSdnn(int age) {
        return Math.max(25f, Math.min(60f, 60f - (age - 20) / 2f));
    }

    public static int get_pressure_index_from_sdnn(int sdnn, int age) {
        if (sdnn <= 0) {
            return 100;
        }
        return Math.max(0, Math.min(100, Math.round(50f * refSdnn(age) / sdnn)));
    }

    public static int get_fatigue_index_from_hrv(int lf, int hf) {
        if (lf + hf <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(100, Math.round(100f * lf / (lf + hf))));
    }

    public static String getHrvState(int age, int sdnn, int hr) {
        int level = 0;
        int stress = get_pressure_index_from_sdnn(sdnn / 1000, age);
        if (stress >= 70) {
            level = 2;
        } else if (stress >= 40) {
            level = 1;
        }
        if (hr > 100) {
            level = Math.min(2, level + 1);
        }
        return level == 0 ? "Relaxed" : level == 1 ? "Normal" : "Tense";
    }

    public static int getEstAge(int sdnn, int age, int seconds) {
        if (seconds < 60) {
            return age;
        }
        float sdnnMs = sdnn / 1000f;
        return Math.max(18, Math.min(90, Math.round(20 + (60 - sdnnMs) * 2)));
    }
}
