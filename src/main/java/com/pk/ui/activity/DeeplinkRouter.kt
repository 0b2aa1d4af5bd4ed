/*
 * Maps deeplink names to handlers that start MainActivity with extras selecting a screen and, for
 * some, a start action.
 */
package com.pk.ui.activity

class DeeplinkRouter : CommonDeeplinkRouter() {

    init {
        // Each handler is stored in the inherited deeplinkHandlers map under its name; this one
        // opens screen 0 with the CHANGE_REWARD start action.
        deeplinkHandlers["visit_reward"] = {
            val intent = MainActivity::class.intentFor()
            intent.putExtra("SCREEN_SELECTION", 0)
            intent.putExtra("START_ACTION", "CHANGE_REWARD")

            startActivity(intent)
        }
        // startActivities builds a back stack: RewardsDetailsActivity shows on top, with
        // MainActivity at screen 0 beneath it.
        deeplinkHandlers["fuel_reward"] = {
            val intentFuel = MainActivity::class.intentFor()
            intentFuel.putExtra("SCREEN_SELECTION", 0)

            startActivities(
                arrayOf(
                    intentFuel,
                    RewardsDetailsActivity::class.intentFor()
                )
            )
        }
        // locations and fuel_discounts both select screen 3 and differ only in START_ACTION.
        deeplinkHandlers["locations"] = {
            //  locations
            val locationsIntent = MainActivity::class.intentFor()
            locationsIntent.putExtra("SCREEN_SELECTION", 3)
            locationsIntent.putExtra(
                "START_ACTION",
                "LOCATIONS"
            )
            startActivity(locationsIntent)
        }
        deeplinkHandlers["fuel_discounts"] = {
            //  fuel_discounts
            val locationsIntent = MainActivity::class.intentFor()
            locationsIntent.putExtra("SCREEN_SELECTION", 3)
            locationsIntent.putExtra(
                "START_ACTION",
                "FUEL_DISCOUNTS"
            )
            startActivity(locationsIntent)
        }
        deeplinkHandlers["card_apply"] = {
            //  card_apply
            val cardApplyIntent = MainActivity::class.intentFor()
            cardApplyIntent.putExtra("SCREEN_SELECTION", 2)
            startActivity(cardApplyIntent)
        }
        // Starts MainActivity with no extras set.
        deeplinkHandlers["shopping_mall"] = {
            //  shopping_mall
            startActivity(MainActivity::class.intentFor())
        }
    }
}
