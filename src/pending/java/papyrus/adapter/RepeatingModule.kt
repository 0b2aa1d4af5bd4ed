package papyrus.adapter

/**
 * A Module whose position changes with around the tables items.
 *
 * A placementCount is kept for the math involved in figuring out where the module should be placed with the start, max, and frequency parameters.
 */
abstract class RepeatingModule(val start: Int, val frequency: Int, val max: Int = Int.MAX_VALUE): Module() {

	/**
	 * Reset to zero by invalidate so placements are recounted from start.
	 */
	var placementCount: Int = 0 // How many times this module has been shown

	override fun invalidate() {
		placementCount = 0
	}

}
