/*
 * Binds one fixed argument to an ActionOwner; each run passes that argument, along with the target
 * and context given at run time, to the owner's dispatch.
 */
package unnamed;

public final class ActionBinding implements BoundAction {

    public final ActionOwner owner;

    public final Object argument;

    public ActionBinding(final ActionOwner owner, final Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run(final ActionTarget durable, final ActionContext context) {
        this.owner.dispatch(this.argument, durable, context);
    }
}
