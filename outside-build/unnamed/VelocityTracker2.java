/*
 * Estimates velocity from up to 20 timestamped values kept in a ring buffer. addDataPoint writes
 * into the slot after the newest, overwriting the oldest once the buffer is full.
 * calculateVelocity walks back from the newest sample and collects values until one is more than
 * 100 ms older than the newest or too far from the sample it is compared with. It then fits the
 * collected values by least squares or by an impulse sum, depending on the strategy ordinal. The
 * result is converted from per millisecond to per second and clamped to the maximum the caller
 * gives.
 */
package unnamed;

import kotlin.ranges.RangesKt;

public final class VelocityTracker2 {
    /**
     * Ring of reusable sample objects. Slots stay null until first written.
     */
    public final VelocitySample[] samples;
    public final boolean isDifferential;
    /**
     * Scratch arrays refilled by every calculateVelocity call, newest first. times holds negated
     * ages, so the newest entry is 0 and older ones are negative.
     */
    public final float[] dataPoints;
    public final float[] times;
    /**
     * Filled by the least-squares fit. Only element 1 is read back, as the per-millisecond
     * velocity.
     */
    public final float[] coefficients;
    public final VelocityStrategy strategy;
    public final int minSampleCount;
    /**
     * Starts at 0 with slot 0 empty, so the first sample lands in slot 1, and calculateVelocity
     * before any sample returns 0.
     */
    public int index;

    /**
     * A differential axis with Lsq2 is rejected before any array is allocated. Ordinal 0 requires
     * 3 collected samples and ordinal 1 requires 2 before a non-zero velocity can be returned.
     */
    public VelocityTracker2(boolean isDifferential, VelocityStrategy strategy) {
        super();
        this.isDifferential = isDifferential;
        this.strategy = strategy;
        if (isDifferential && strategy.equals(VelocityStrategy.Lsq2)) {
            ErrorHelpers.throwIllegalState("Lsq2 not (yet) supported for differential axes");
            throw null;
        }
        int ordinal = strategy.ordinal();
        int minSamples;
        if (ordinal != 0) {
            if (ordinal != 1) {
                BranchErrors.noWhenBranchMatched();
                throw null;
            }
            minSamples = 2;
        } else {
            minSamples = 3;
        }
        this.minSampleCount = minSamples;
        this.samples = new VelocitySample[20];
        this.dataPoints = new float[20];
        this.times = new float[20];
        this.coefficients = new float[3];
    }

    /**
     * The int is ignored. This builds a differential tracker that uses Impulse.
     */
    public VelocityTracker2(int unused) {
        this(true, VelocityStrategy.Impulse);
    }

    public VelocityTracker2() {
        this(false, VelocityStrategy.Lsq2);
    }

    /**
     * Advances index before writing, so index always names the slot just written. Example: from
     * index 19 the next write goes to slot 0. Once a slot is filled, its sample object is reused
     * rather than replaced.
     */
    public final void addDataPoint(long timeMillis, float dataPoint) {
        int previous = this.index;
        int next = (previous + 1) % 20;
        this.index = next;
        VelocitySample sample = this.samples[next];
        if (sample == null) {
            sample = new VelocitySample();
            sample.time = timeMillis;
            sample.value = dataPoint;
            this.samples[next] = sample;
            return;
        }
        sample.time = timeMillis;
        sample.value = dataPoint;
    }

    public final float calculateVelocity(float maximumVelocity) {
        // Written as a negated comparison so that NaN fails along with zero and negative values.
        if (!(maximumVelocity > 0.0f)) {
            ArgumentChecks.fail("maximumVelocity should be a positive value. You specified=" + maximumVelocity);
        }
        int position = this.index;
        VelocitySample[] samples = this.samples;
        VelocitySample newestSample = samples[position];
        float velocity;
        if (newestSample != null) {
            int sampleCount = 0;
            VelocitySample previousSample = newestSample;
            VelocityStrategy velocityStrategy;
            float[] dataPoints;
            float[] times;
            boolean differential;
            // Walk the ring buffer from the newest sample backwards until a sample is too old or follows a pause.
            do {
                VelocitySample sample = samples[position];
                differential = this.isDifferential;
                velocityStrategy = this.strategy;
                dataPoints = this.dataPoints;
                times = this.times;
                // A null slot means fewer than 20 samples have ever been added, so the walk stops
                // at the start of the recorded history.
                if (sample == null) {
                    break;
                }
                long newestTime = newestSample.time;
                long sampleTime = sample.time;
                float age = newestTime - sampleTime;
                float gap = Math.abs(sampleTime - previousSample.time);
                // For Lsq2 or a differential axis, the next gap is measured against this sample.
                // Otherwise the comparison stays the newest sample, so the gap equals the age and
                // the 40 ms limit is the one that applies.
                previousSample = velocityStrategy != VelocityStrategy.Lsq2 && !differential ? newestSample : sample;
                // Example with Lsq2: samples at 10 and 60 ms. The 10 ms sample is 50 ms from the
                // 60 ms one, so the walk stops with one sample, below the minimum of 3, and the
                // velocity is 0.
                if (age > 100.0f || gap > 40.0f) {
                    break;
                }
                dataPoints[sampleCount] = sample.value;
                times[sampleCount] = -age;
                // Steps back one slot, wrapping from 0 to 19.
                position = (position == 0 ? 20 : position) - 1;
            } while (++sampleCount < 20);
            if (sampleCount >= this.minSampleCount) {
                int ordinal = velocityStrategy.ordinal();
                float result;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        BranchErrors.noWhenBranchMatched();
                        return 0.0f;
                    }
                    // Walks segments from the oldest collected sample toward the newest and skips
                    // pairs with equal times. Each segment adds its speed times the change from
                    // the current implied velocity, and the oldest segment's contribution is
                    // halved. Example: values 10 then 20 at -10 and 0 ms give a slope of 1, work
                    // 0.5, and a result of 1, or 1000 per second.
                    int lastIndex = sampleCount - 1;
                    float previousTime = times[lastIndex];
                    int current = lastIndex;
                    float work = 0.0f;
                    while (current > 0) {
                        int prior = current - 1;
                        float time = times[prior];
                        if (previousTime != time) {
                            // On a differential axis only the newer point's value is divided by
                            // the interval, instead of the difference between the two values.
                            float segmentVelocity = (differential ? -dataPoints[prior] : dataPoints[current] - dataPoints[prior]) / (previousTime - time);
                            float deltaVelocity = segmentVelocity - Math.signum(work) * (float) Math.sqrt(Math.abs(work) * 2.0f);
                            work += Math.abs(segmentVelocity) * deltaVelocity;
                            if (current == lastIndex) {
                                work *= 0.5f;
                            }
                        }
                        current--;
                        previousTime = time;
                    }
                    result = Math.signum(work) * (float) Math.sqrt(Math.abs(work) * 2.0f);
                } else {
                    result = 0.0f;
                    // If the fit throws IllegalArgumentException, the result stays 0.
                    try {
                        float[] coefficients = this.coefficients;
                        LeastSquares.fit(times, dataPoints, sampleCount, coefficients);
                        result = coefficients[1];
                    }
                    catch (IllegalArgumentException illegalArgumentException) {
                    }
                }
                velocity = result * 1000.0f;
            } else {
                velocity = 0.0f;
            }
        } else {
            velocity = 0.0f;
        }
        // Zero or NaN returns 0. Otherwise the sign picks the bound, so -3000 with a maximum of
        // 2000 becomes -2000.
        if (velocity != 0.0f && !Float.isNaN(velocity)) {
            if (velocity > 0.0f) {
                return RangesKt.coerceAtMost(velocity, maximumVelocity);
            }
            return RangesKt.coerceAtLeast(velocity, -maximumVelocity);
        }
        return 0.0f;
    }
}
