package unnamed

/** Starts a course; the poll screen holds one (the graph's) and calls nothing on it. */
class CourseLauncher
