/*
 * Holds one batch of notifications parsed from JSON. The "posts" key fills the list and the
 * "total" key fills totalSize.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationsDto {
    @SerializedName("posts")
    private List<NotificationDto> posts;

    /**
     * This count comes from the payload and is stored apart from posts.size().
     */
    @SerializedName("total")
    private int totalSize;

    public List<NotificationDto> getPosts() {
        return posts;
    }

    public void setPosts(List<NotificationDto> posts) {
        this.posts = posts;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
