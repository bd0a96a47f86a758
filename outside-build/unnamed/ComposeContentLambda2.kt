/*
 * Stores the arguments of an ItemContent.render call and replays them with a given composer; the
 * incoming changed value is ignored and the stored flags are used instead.
 */
package unnamed

class ComposeContentLambda2(
  val value: Any?,
  val parameters: RowCallbacks,
  val onChange: Function1<*, *>,
  val colors: TimeOffsetCalculator,
  val label: String,
  val onClick: Function1<*, *>,
  val content: Function4<*, *, *, *, *>,
  val changedFlags: Int,
  val extraFlags: Int,
) : Function2<ComposeComposer, Int, Unit> {
  override operator fun invoke(composer: ComposeComposer, changed: Int) {
    // Bit 1 is ORed into the stored changedFlags before updateChangedFlags processes them.
    val i = ComposeUtils.updateChangedFlags(changedFlags or 1)
    val x = extraFlags
    ItemContent.render(value, parameters, onChange, colors, label, onClick, content, composer, i, x)
  }
}
