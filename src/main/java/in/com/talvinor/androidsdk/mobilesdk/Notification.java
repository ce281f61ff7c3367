package in.com.talvinor.androidsdk.mobilesdk;

/**
 * Plain holder for one notification. Text fields start null and flags start false, so a new
 * instance is inactive and shown in neither view until its setters run.
 */
public class Notification {
	/**
	 * Title text of the notification
	 */
	private String title;

	/**
	 * Description text of the notification
	 */
	private String description;

	/**
	 * Link to be navigated if the notification is clicked
	 */
	private String link;

	/**
	 * If the flag is set to "true", then this notification will be displayed in
	 * the pdp view, else it will not be displayed
	 */
	private boolean isPdp;

	/**
	 * If the flag is set to "true", then this notification will be displayed in
	 * the PLP view, else it will not be displayed
	 */
	private boolean isPlp;

	/**
	 * If the flag is set to "true", then this notification will be displayed,
	 * else it will not be displayed
	 */
	private boolean active;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isPdp() {
		return isPdp;
	}

	public void setPdp(boolean isPdp) {
		this.isPdp = isPdp;
	}

	/**
	 * Stays false unless setActive(true) is called.
	 */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isPlp() {
		return isPlp;
	}

	public void setPlp(boolean isPlp) {
		this.isPlp = isPlp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
