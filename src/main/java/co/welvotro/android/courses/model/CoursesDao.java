package co.welvotro.android.courses.model;

import androidx.room.Dao;

/** Courses, their days, question options and progress; no file queries them yet. */
@Dao
public interface CoursesDao {
}
