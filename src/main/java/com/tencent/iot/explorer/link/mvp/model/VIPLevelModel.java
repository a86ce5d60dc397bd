/*
 * Holds membership data as set through its setters and derives display and status values from it.
 * normalizedLevel folds the free-text level into free, go, pro or plus, and isPaidLevel, both date
 * resolvers and isActiveNow rely on it, so a change to that mapping reaches all of them. A missing
 * start or end date is filled from the per-tier fields in a level-dependent order. Apart from the
 * setters, no method changes any field.
 */
package com.tencent.iot.explorer.link.mvp.model;

public class VIPLevelModel {
    /**
     * The default is "Free " followed by non-ASCII characters; after trimming and lowercasing it
     * matches no case, so normalizedLevel maps a fresh instance to "free".
     */
    private String membershipLevel = "Free \u4f1a\u5458";
    private String membershipStatus;
    private String startDate;
    private String endDate;
    private String goStartAt;
    private String goExpireAt;
    private String proStartAt;
    private String proExpireAt;
    private String plusStartAt;
    private String plusExpireAt;
    private boolean autoRenew;
    /**
     * A long can hold values beyond the int range; hasValidRemainingDays rejects them.
     */
    private long remainingDays;
    private boolean isExpired;
    private String createdAt;
    private String updatedAt;
    /**
     * Stays null until setFeatures is called, so callers of getFeatures must handle null.
     */
    private Features features;

    /* ================= Features ================= */

    public static class Features {
        /**
         * The only flag in Features; it defaults to false and is read and written through
         * isBasePositioning and setBasePositioning.
         */
        private boolean base_positioning;

        public boolean isBasePositioning() {
            return base_positioning;
        }

        public void setBasePositioning(boolean base_positioning) {
            this.base_positioning = base_positioning;
        }
    }

    /* ================= Getter ================= */

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEndDate() {
        return endDate;
    }

    public Features getFeatures() {
        return features;
    }

    public String getGoExpireAt() {
        return goExpireAt;
    }

    public String getGoStartAt() {
        return goStartAt;
    }

    public String getMembershipLevel() {
        return membershipLevel;
    }

    public String getMembershipStatus() {
        return membershipStatus;
    }

    public String getPlusExpireAt() {
        return plusExpireAt;
    }

    public String getPlusStartAt() {
        return plusStartAt;
    }

    public String getProExpireAt() {
        return proExpireAt;
    }

    public String getProStartAt() {
        return proStartAt;
    }

    public long getRemainingDays() {
        return remainingDays;
    }

    /**
     * 剩余天数是否有效：大于 0 且非占位大整数时才展示「N 天」，否则显示「--」。
     */
    public boolean hasValidRemainingDays() {
        // The upper bound equals Integer.MAX_VALUE and is excluded: 0 or -3 give false, 30 gives
        // true, 2147483647 gives false.
        return remainingDays > 0L && remainingDays < 2147483647L;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }

    public boolean isExpired() {
        return isExpired;
    }

    /**
     * 「剩余天数」展示：数字后加「天」；无效则「--」。
     */
    public String getRemainingDaysText() {
        // With remainingDays 30 this yields "30天"; with 0 it yields "--".
        if (!hasValidRemainingDays()) {
            return "--";
        }
        return remainingDays + "天";
    }

    /* ================= 会员等级工具 ================= */

    /**
     * 归一等级（含 Go）：free / go / pro / plus
     */
    public String normalizedLevel() {
        if (membershipLevel == null) return "free";
        // Trimming and lowercasing accept variants, so " Pro " becomes "pro", while "premium" or
        // an empty string falls to the default and yields "free".
        String s = membershipLevel.trim().toLowerCase();
        switch (s) {
            case "go":
            case "pro":
            case "plus":
                return s;
            case "free":
            default:
                return "free";
        }
    }

    /**
     * 当前等级是否为付费会员（Go / Pro / Plus）。Free 视为免费。
     */
    public boolean isPaidLevel() {
        String lv = normalizedLevel();
        // Because normalizedLevel returns only four values, this is true exactly when the
        // normalized level is not free.
        return "go".equals(lv) || "pro".equals(lv) || "plus".equals(lv);
    }

    /** 是否为 null 或仅含空白 */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Returns the first argument that is neither null nor whitespace-only, untrimmed; returns null
     * when all arguments are blank, when none are given, or when a null array is passed.
     */
    private static String firstNonBlank(String... parts) {
        if (parts == null) return null;
        for (String p : parts) {
            if (!isBlank(p)) {
                return p;
            }
        }
        return null;
    }

    /**
     * startDate 为空时，按当前等级依次取各分档的开始时间。
     */
    public String resolveStartDate() {
        // A non-blank startDate is returned untrimmed; only a null or whitespace-only value
        // triggers the per-tier fallback.
        if (!isBlank(startDate)) {
            return startDate;
        }
        String lv = normalizedLevel();
        switch (lv) {
            case "go":
                // Go checks its own field first, then plus before pro; with goStartAt blank and
                // plusStartAt set, the plus value is returned.
                return firstNonBlank(goStartAt, plusStartAt, proStartAt);
            case "plus":
                return firstNonBlank(plusStartAt, proStartAt, goStartAt);
            case "pro":
                return firstNonBlank(proStartAt, plusStartAt, goStartAt);
            case "free":
            default:
                // Free and unrecognized levels prefer plus, then pro, then go; the result is null
                // when every candidate is blank.
                return firstNonBlank(plusStartAt, proStartAt, goStartAt);
        }
    }

    /**
     * Mirrors resolveStartDate over endDate and the expire fields, with the same per-level orders
     * and a null result when all are blank.
     */
    public String resolveEndDate() {
        if (!isBlank(endDate)) {
            return endDate;
        }
        String lv = normalizedLevel();
        switch (lv) {
            case "go":
                return firstNonBlank(goExpireAt, plusExpireAt, proExpireAt);
            case "plus":
                return firstNonBlank(plusExpireAt, proExpireAt, goExpireAt);
            case "pro":
                return firstNonBlank(proExpireAt, plusExpireAt, goExpireAt);
            case "free":
            default:
                return firstNonBlank(plusExpireAt, proExpireAt, goExpireAt);
        }
    }

    /**
     * 是否视为「当前有效付费会员」：已过期则否；否则看 membershipStatus，为空时按等级是否付费判断。
     */
    public boolean isActiveNow() {
        // An expired flag wins even over a status of active.
        if (isExpired) {
            return false;
        }
        // After trimming and lowercasing, " Active" counts as active, while a non-blank status
        // such as "pending" returns false even for a paid level. Only a null or blank status falls
        // back to isPaidLevel.
        String st = membershipStatus == null ? "" : membershipStatus.trim().toLowerCase();
        if (st.isEmpty()) {
            return isPaidLevel();
        }
        return "active".equals(st);
    }

    @Override
    public String toString() {
        // features, createdAt and updatedAt are left out of this text.
        return "VIPLevelModel{" +
                "membershipLevel='" + membershipLevel + '\'' +
                ", membershipStatus='" + membershipStatus + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", goStartAt='" + goStartAt + '\'' +
                ", goExpireAt='" + goExpireAt + '\'' +
                ", proStartAt='" + proStartAt + '\'' +
                ", proExpireAt='" + proExpireAt + '\'' +
                ", plusStartAt='" + plusStartAt + '\'' +
                ", plusExpireAt='" + plusExpireAt + '\'' +
                ", autoRenew=" + autoRenew +
                ", remainingDays=" + remainingDays +
                ", isExpired=" + isExpired +
                '}';
    }

    public void setAutoRenew(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * isActiveNow checks this flag first, so setting it to true makes that method return false.
     */
    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    public void setGoExpireAt(String goExpireAt) {
        this.goExpireAt = goExpireAt;
    }

    public void setGoStartAt(String goStartAt) {
        this.goStartAt = goStartAt;
    }

    /**
     * The level is stored as given; normalizedLevel trims and lowercases it on each read, and null
     * maps to free.
     */
    public void setMembershipLevel(String membershipLevel) {
        this.membershipLevel = membershipLevel;
    }

    public void setMembershipStatus(String membershipStatus) {
        this.membershipStatus = membershipStatus;
    }

    public void setPlusExpireAt(String plusExpireAt) {
        this.plusExpireAt = plusExpireAt;
    }

    public void setPlusStartAt(String plusStartAt) {
        this.plusStartAt = plusStartAt;
    }

    public void setProExpireAt(String proExpireAt) {
        this.proExpireAt = proExpireAt;
    }

    public void setProStartAt(String proStartAt) {
        this.proStartAt = proStartAt;
    }

    public void setRemainingDays(long remainingDays) {
        this.remainingDays = remainingDays;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
