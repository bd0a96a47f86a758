package unnamed

/**
 * A single step of a planned exercise.
 *
 * @param exerciseType The ID of the exercise type
 * @param exerciseCategory The category for the exercise
 * @param completionGoal The goal that completes this step
 * @param performanceTargets The performance targets for this step
 * @param description An optional description about this step
 */
public class PlannedExerciseStep(
        public val exerciseType: Int,
        public val exerciseCategory: Int,
        public val completionGoal: SheetAnimator,
        public val performanceTargets: ArrayList<Any?>,
        public val description: String?
) {
    /**
     * Equality compares all five fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PlannedExerciseStep) {
            return false
        }
        return exerciseType == other.exerciseType &&
                exerciseCategory == other.exerciseCategory &&
                description == other.description &&
                completionGoal == other.completionGoal &&
                performanceTargets == other.performanceTargets
    }

    /**
     * The hash covers the same fields as equals, so equal steps hash alike. A null description
     * adds 0. For example, exerciseType 2 and exerciseCategory 3 start the hash at 2*31+3 = 65.
     */
    override fun hashCode(): Int {
        var result = exerciseType * 31 + exerciseCategory
        result = result * 31 + (description?.hashCode() ?: 0)
        result = result * 31 + completionGoal.hashCode()
        result = result * 31 + performanceTargets.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlannedExerciseStep(exerciseType=" + exerciseType + ", exerciseCategory=" + exerciseCategory +
                ", description=" + description + ", completionGoal=" + completionGoal +
                ", performanceTargets=" + performanceTargets + ")"
    }
}
