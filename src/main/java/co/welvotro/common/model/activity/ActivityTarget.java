/*
 * Serializable wrapper naming what an activity points at: a user, a library item summary, a group,
 * a course or a milestone. Each single-argument constructor fills only its own field and leaves
 * the other four null. The setters can fill any combination, so nothing here keeps a single target
 * set. Equality, hashing and the text form cover all five fields.
 */
package co.welvotro.common.model.activity;

import co.welvotro.common.model.course.Course;
import co.welvotro.common.model.group.Group;
import co.welvotro.common.model.library.LibraryItemSummary;
import co.welvotro.common.model.user.Milestone;
import co.welvotro.common.model.user.User;

import java.io.Serializable;

public class ActivityTarget implements Serializable {

    private User user;
    private LibraryItemSummary libraryItem;
    private Group group;
    private Course course;
    private Milestone milestone;

    /**
     * The no-argument constructor leaves all five targets null, and such an instance equals any
     * other all-null target.
     */
    public ActivityTarget() {
    }

    public ActivityTarget(User user) {
        this.user = user;
    }

    public ActivityTarget(LibraryItemSummary libraryItem) {
        this.libraryItem = libraryItem;
    }

    public ActivityTarget(Group group) {
        this.group = group;
    }

    public ActivityTarget(Course course) {
        this.course = course;
    }

    public ActivityTarget(Milestone milestone) {
        this.milestone = milestone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityTarget that = (ActivityTarget) o;

        // Each field pair must be either both null or equal by value, so a target holding only a
        // user differs from one holding that user plus a group.
        return !(user != null ? !user.equals(that.user) : that.user != null) &&
                !(libraryItem != null ? !libraryItem.equals(that.libraryItem) : that.libraryItem != null) &&
                !(group != null ? !group.equals(that.group) : that.group != null) &&
                !(milestone != null ? !milestone.equals(that.milestone) : that.milestone != null) &&
                !(course != null ? !course.equals(that.course) : that.course != null);
    }

    @Override
    public int hashCode() {
        // Folds the five field hashes with multiplier 31 in the order user, library item, group,
        // course, milestone, using 0 for null. Equals checks the same five fields in a different
        // order, so equal objects still hash alike.
        int result = user != null ? user.hashCode() : 0;
        result = 31 * result + (libraryItem != null ? libraryItem.hashCode() : 0);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (course != null ? course.hashCode() : 0);
        result = 31 * result + (milestone != null ? milestone.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ActivityTarget{" +
                "user=" + user +
                ", libraryItem=" + libraryItem +
                ", group=" + group +
                ", course=" + course +
                ", milestone=" + milestone +
                '}';
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The fully qualified Group here is the same imported group model type.
     */
    public co.welvotro.common.model.group.Group getGroup() {
        return group;
    }

    public void setGroup(co.welvotro.common.model.group.Group group) {
        this.group = group;
    }

    public LibraryItemSummary getLibraryItem() {
        return libraryItem;
    }

    public void setLibraryItem(LibraryItemSummary libraryItem) {
        this.libraryItem = libraryItem;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Milestone getMilestone() {
        return milestone;
    }

    public void setMilestone(Milestone milestone) {
        this.milestone = milestone;
    }
}
