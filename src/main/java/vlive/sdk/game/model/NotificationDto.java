/*
 * Read-only view of a news post: its id, title, HTML body, thumbnail link, and publish and
 * creation dates.
 */
package vlive.sdk.game.model;

import java.util.Date;

/**
 * One news post, from news/posts (inside NotificationsDto) or news/posts/{id}. description is
 * HTML. The dates are null when absent.
 */
public class NotificationDto {
    private int newsId;
    private String title;
    private String description;
    private String thumbUrl;
    /**
     * The getters return the stored Date objects, so a caller that modifies one changes this post.
     */
    private Date publishedAt;
    private Date createdAt;

    public int getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
