package domain;

/**
 * One rating for CallWorker to play.
 */
public class CallTask {

    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

}
