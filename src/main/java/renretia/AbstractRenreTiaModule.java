package renretia;

import com.google.inject.AbstractModule;

import renretia.fig.Config;

/**
 * The base of the Guice modules: their {@link renretia.fig.annotation.Configure} fields are set when they are made.
 */
public abstract class AbstractRenreTiaModule extends AbstractModule {

    protected AbstractRenreTiaModule() {
        Config.configure(this);
    }

}
