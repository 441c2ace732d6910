/*
 * Gives Mod Menu a factory for the config screen, with Mod Menu's own screen passed as parent so
 * that Done returns there.
 */
package com.melvoria.autotpacontroller;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class AutoTpaControllerModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return AutoTpaControllerConfigScreen::new;
    }
}
