package unnamed;

class RescanRunnable implements Runnable {
	final LocatedDialog owner;

	RescanRunnable(LocatedDialog owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.owner.rescanCurrentDirectory();
	}
}
