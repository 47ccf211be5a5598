// Stand-in for the push client's JPushLocalNotification: what a local notification shows and when.
package cn.jpush.android.data;

public class JPushLocalNotification {

    private long builderId;
    private String content;
    private String title;
    private long notificationId;
    private long broadcastTime;
    private String extras;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * When to show it, in milliseconds since the epoch.
     */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    /**
     * A JSON object text handed to the shown notification's intent.
     */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public String getExtras() {
        return extras;
    }
}
