/*
 * A mutable name paired with a long time value.
 */
package h.a.a.model;

public class TimedValue {
	private long time;
	private String name;

	public long getTime() {
		return this.time;
	}

	/**
	 * Returns the argument minus the stored time: a stored 1000 and an argument of 1500 give 500.
	 * An earlier argument gives a negative result.
	 */
	public long elapsedSince(long time) {
		return time - this.time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
