/*
 * Lets Glide's annotation processor generate the app's GlideApp API.
 */
package co.evlato.ambika.schoolapp;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {
}
