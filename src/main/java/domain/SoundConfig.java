/*
 * Holds the sound clips for this queue: ten digit clips, six letter clips chosen by category
 * prefix, four more named clips, and two clips with fixed remote sources.
 * getSourceByCategoryPrefix and getSourceByNum turn one prefix letter or one digit character into
 * its clip, so a caller can look up a number's prefix and then each of its digits in turn.
 * LOCAL_SOUND_PATH is static state shared with SoundDomain, which reads it whenever the
 * two-argument SoundDomain constructor builds a local file path.
 */
package domain;

public class SoundConfig {

    /**
     * Must be set before any SoundConfig is created, because the soundNotify and soundEmpty
     * initializers below read it; if it is unset, their local paths begin with the text "null".
     */
    public static String LOCAL_SOUND_PATH;

    /**
     * Each of these stays null until its setter runs, so the two lookup methods can return null.
     */
    private SoundDomain sound0;
    private SoundDomain sound1;
    private SoundDomain sound2;
    private SoundDomain sound3;
    private SoundDomain sound4;
    private SoundDomain sound5;
    private SoundDomain sound6;
    private SoundDomain sound7;
    private SoundDomain sound8;
    private SoundDomain sound9;
    private SoundDomain soundpre;
    private SoundDomain soundA;
    private SoundDomain soundB;
    private SoundDomain soundC;
    private SoundDomain soundD;
    private SoundDomain soundE;
    private SoundDomain soundF;
    private SoundDomain soundhaodao;
    private SoundDomain sounddao;
    private SoundDomain soundlast;
    /**
     * Built at construction from fixed remote URLs; their local files are notify.wav and empty.mp3
     * under LOCAL_SOUND_PATH, and since no setters exist they cannot be replaced.
     */
    private SoundDomain soundNotify = new SoundDomain("http://c.queue.example/tpl/static/queue/sound/system/notify.wav", "notify");
    private SoundDomain soundEmpty = new SoundDomain("http://c.queue.example/tpl/static/queue/sound/empty.mp3", "empty");

    private int type = 0;

    public SoundDomain getSoundpre() {
        return soundpre;
    }

    public void setSoundpre(SoundDomain soundpre) {
        this.soundpre = soundpre;
    }

    public SoundDomain getSoundA() {
        return soundA;
    }

    public void setSoundA(SoundDomain soundA) {
        this.soundA = soundA;
    }

    public SoundDomain getSoundB() {
        return soundB;
    }

    public void setSoundB(SoundDomain soundB) {
        this.soundB = soundB;
    }

    public SoundDomain getSoundC() {
        return soundC;
    }

    public void setSoundC(SoundDomain soundC) {
        this.soundC = soundC;
    }

    public SoundDomain getSoundD() {
        return soundD;
    }

    public void setSoundD(SoundDomain soundD) {
        this.soundD = soundD;
    }

    public SoundDomain getSoundE() {
        return soundE;
    }

    public void setSoundE(SoundDomain soundE) {
        this.soundE = soundE;
    }

    public SoundDomain getSoundF() {
        return soundF;
    }

    public void setSoundF(SoundDomain soundF) {
        this.soundF = soundF;
    }

    public SoundDomain getSound0() {
        return sound0;
    }

    public void setSound0(SoundDomain sound0) {
        this.sound0 = sound0;
    }

    public SoundDomain getSound1() {
        return sound1;
    }

    public void setSound1(SoundDomain sound1) {
        this.sound1 = sound1;
    }

    public SoundDomain getSound2() {
        return sound2;
    }

    public void setSound2(SoundDomain sound2) {
        this.sound2 = sound2;
    }

    public SoundDomain getSound3() {
        return sound3;
    }

    public void setSound3(SoundDomain sound3) {
        this.sound3 = sound3;
    }

    public SoundDomain getSound4() {
        return sound4;
    }

    public void setSound4(SoundDomain sound4) {
        this.sound4 = sound4;
    }

    public SoundDomain getSound5() {
        return sound5;
    }

    public void setSound5(SoundDomain sound5) {
        this.sound5 = sound5;
    }

    public SoundDomain getSound6() {
        return sound6;
    }

    public void setSound6(SoundDomain sound6) {
        this.sound6 = sound6;
    }

    public SoundDomain getSound7() {
        return sound7;
    }

    public void setSound7(SoundDomain sound7) {
        this.sound7 = sound7;
    }

    public SoundDomain getSound8() {
        return sound8;
    }

    public void setSound8(SoundDomain sound8) {
        this.sound8 = sound8;
    }

    public SoundDomain getSound9() {
        return sound9;
    }

    public void setSound9(SoundDomain sound9) {
        this.sound9 = sound9;
    }

    public SoundDomain getSoundlast() {
        return soundlast;
    }

    public void setSoundlast(SoundDomain soundlast) {
        this.soundlast = soundlast;
    }

    /**
     * Case-insensitive match on A to F; "c" returns soundC, while any other prefix, including null
     * or "AB", falls back to soundA.
     */
    public SoundDomain getSourceByCategoryPrefix(String prefix) {
        return "A".equalsIgnoreCase(prefix) ? this.soundA : "B".equalsIgnoreCase(prefix) ? this.soundB : "C".equalsIgnoreCase(prefix) ? this.soundC : "D".equalsIgnoreCase(prefix) ? this.soundD : "E".equalsIgnoreCase(prefix) ? this.soundE : "F".equalsIgnoreCase(prefix) ? this.soundF : this.soundA;
    }

    /**
     * Takes one digit character as a string: "7" returns sound7, while null, "" or "10" fall back
     * to sound0, so a multi-digit number must be split into single digits first.
     */
    public SoundDomain getSourceByNum(String num) {
        return "0".equalsIgnoreCase(num) ? this.sound0 : "1".equalsIgnoreCase(num) ? this.sound1 : "2".equalsIgnoreCase(num) ? this.sound2 : "3".equalsIgnoreCase(num) ? this.sound3 : "4".equalsIgnoreCase(num) ? this.sound4 : "5".equalsIgnoreCase(num) ? this.sound5 : "6".equalsIgnoreCase(num) ? this.sound6 : "7".equalsIgnoreCase(num) ? this.sound7 : "8".equalsIgnoreCase(num) ? this.sound8 : "9".equalsIgnoreCase(num) ? this.sound9 : this.sound0;
    }

    public SoundDomain getSoundhaodao() {
        return soundhaodao;
    }

    public void setSoundhaodao(SoundDomain soundhaodao) {
        this.soundhaodao = soundhaodao;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SoundDomain getSoundEmpty() {
        return soundEmpty;
    }

    public SoundDomain getSoundNotify() {
        return soundNotify;
    }

    public SoundDomain getSounddao() {
        return sounddao;
    }

    public void setSounddao(SoundDomain sounddao) {
        this.sounddao = sounddao;
    }
}
