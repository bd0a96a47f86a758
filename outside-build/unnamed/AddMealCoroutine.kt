/*
 * Builds one nutrition record from the given meal data, inserts it through the writer's client,
 * and reports the outcome to Flutter as a boolean. Nullable nutrient values are wrapped and passed
 * to the record constructor by position, alongside metadata built from the meal code, name,
 * quantity and portion count. The insert finishes before the callback is answered. Any exception
 * is logged and answered as false rather than as a platform error.
 */
package unnamed

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import java.time.Instant

/**
 * Every nutrient is optional. A null stays null in the record, and only a present value is wrapped
 * by its of factory, so leaving out a nutrient never writes a zero for it.
 */
internal suspend fun HealthDataWriter.addMealCoroutine(
    mealCode: Int,
    mealName: String,
    quantity: Double?,
    portionCount: Int?,
    protein: Double?,
    fat: Double?,
    carbs: Double?,
    fiber: Double?,
    sugar: Double?,
    saturatedFat: Double?,
    cholesterol: Double?,
    sodium: Double?,
    potassium: Double?,
    vitaminA: Double?,
    vitaminC: Double?,
    calcium: Double?,
    iron: Double?,
    thiamin: Double?,
    riboflavin: Double?,
    niacin: Double?,
    vitaminB6: Double?,
    folate: Double?,
    vitaminB12: Double?,
    vitaminD: Double?,
    vitaminE: Double?,
    vitaminK: Double?,
    magnesium: Double?,
    phosphorus: Double?,
    zinc: Double?,
    manganese: Double?,
    selenium: Double?,
    copper: Double?,
    iodine: Double?,
    chromium: Double?,
    molybdenum: Double?,
    pantothenicAcid: Double?,
    biotin: Double?,
    choline: Double?,
    omega3: Double?,
    omega6: Double?,
    transFat: Double?,
    caffeine: Double?,
    alcohol: Double?,
    water: Double?,
    startTime: Instant,
    endTime: Instant,
    mealType: String,
    mealName2: String,
    resultCallback: MethodChannel.Result
) {
    try {
        // quantity is truncated to a Long, so 2.9 becomes 2 and -0.5 becomes 0. A null quantity
        // stays null.
        val metadata = buildMetadata(
            mealCode,
            mealName,
            quantity?.toLong(),
            portionCount
        )
        // The arguments are positional and do not follow the parameter order, so a new nutrient
        // must go in its own constructor slot. The literal nulls fill slots that no parameter
        // feeds, and a meal type string missing from MealTypeCodes.map falls back to code 0.
        val nutritionRecord = mutableListOf(
            NutritionRecord(
                startTime,
                null,
                endTime,
                null,
                metadata,
                calcium?.let { Mass2.of(it) },
                sugar?.let { Mass2.of(it) },
                vitaminB12?.let { Mass2.of(it) },
                protein?.let { EnergyModel.of(it) },
                null,
                vitaminD?.let { Mass2.of(it) },
                vitaminE?.let { Mass2.of(it) },
                vitaminK?.let { Mass2.of(it) },
                magnesium?.let { Mass2.of(it) },
                iodine?.let { Mass2.of(it) },
                iron?.let { Mass2.of(it) },
                null,
                chromium?.let { Mass2.of(it) },
                molybdenum?.let { Mass2.of(it) },
                pantothenicAcid?.let { Mass2.of(it) },
                biotin?.let { Mass2.of(it) },
                choline?.let { Mass2.of(it) },
                zinc?.let { Mass2.of(it) },
                potassium?.let { Mass2.of(it) },
                vitaminA?.let { Mass2.of(it) },
                omega3?.let { Mass2.of(it) },
                manganese?.let { Mass2.of(it) },
                omega6?.let { Mass2.of(it) },
                carbs?.let { Mass2.of(it) },
                sodium?.let { Mass2.of(it) },
                selenium?.let { Mass2.of(it) },
                transFat?.let { Mass2.of(it) },
                caffeine?.let { Mass2.of(it) },
                alcohol?.let { Mass2.of(it) },
                cholesterol?.let { Mass2.of(it) },
                fat?.let { Mass2.of(it) },
                fiber?.let { Mass2.of(it) },
                copper?.let { Mass2.of(it) },
                phosphorus?.let { Mass2.of(it) },
                saturatedFat?.let { Mass2.of(it) },
                thiamin?.let { Mass2.of(it) },
                vitaminC?.let { Mass2.of(it) },
                riboflavin?.let { Mass2.of(it) },
                niacin?.let { Mass2.of(it) },
                vitaminB6?.let { Mass2.of(it) },
                folate?.let { Mass2.of(it) },
                water?.let { Mass2.of(it) },
                mealName2,
                (MealTypeCodes.map[mealType] ?: 0),
            )
        )
        client.insertRecords(nutritionRecord)
        // This line is reached only after insertRecords returns. Each path answers the result
        // exactly once.
        resultCallback.success(true)
        Log.i("FLUTTER_HEALTH::SUCCESS", "[Health Connect] Meal was successfully added!")
    } catch (e: Exception) {
        Log.w("FLUTTER_HEALTH::ERROR", "[Health Connect] There was an error adding the meal")
        Log.w("FLUTTER_HEALTH::ERROR", e.message ?: "unknown error")
        Log.w("FLUTTER_HEALTH::ERROR", e.stackTrace.contentToString())
        // A failure is reported as success(false) rather than as an error, so Dart always receives
        // a boolean and can find the details only in the log.
        resultCallback.success(false)
    }
}
