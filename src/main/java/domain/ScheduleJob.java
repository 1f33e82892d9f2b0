/*
 * Bean pairing a business type string with the Date it is planned for; BUSI_TYPE_COMMENT_EXPIRE is
 * the one type value named here.
 */
package domain;

import java.util.Date;

public class ScheduleJob {

    public final static String BUSI_TYPE_COMMENT_EXPIRE = "commentExpire";

    private String busiType;

    private Date planTime;

    public String getBusiType() {
        return busiType;
    }

    public Date getPlanTime() {
        return planTime;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public void setPlanTime(Date planTime) {
        this.planTime = planTime;
    }

}
