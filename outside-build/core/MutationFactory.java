/*
 * Turns parsed write data into a mutation for one document. With no field mask it yields a
 * SetMutation covering the whole value; with a mask it yields a PatchMutation limited to those
 * fields.
 */
package core;

import java.util.List;

import model.DocumentKey;
import model.ObjectValue;

import mutation.FieldMask;
import mutation.Mutation;
import mutation.PatchMutation;
import mutation.Precondition;
import mutation.SetMutation;

public final class MutationFactory {
    public final ObjectValue value;
    public final FieldMask fieldMask;
    public final List fieldTransforms;

    public MutationFactory(ObjectValue value, FieldMask fieldMask, List fieldTransforms) {
        this.value = value;
        this.fieldMask = fieldMask;
        this.fieldTransforms = fieldTransforms;
    }

    public final Mutation toMutation(DocumentKey key, Precondition precondition) {
        // Both kinds carry the same field transforms and the caller's precondition.
        return this.fieldMask == null ? new SetMutation(key, this.value, precondition, this.fieldTransforms) : new PatchMutation(key, this.value, this.fieldMask, precondition, this.fieldTransforms);
    }
}
