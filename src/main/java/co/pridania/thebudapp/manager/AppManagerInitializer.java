package co.pridania.thebudapp.manager;

/**
 * An application-wide manager that the application sets up once, when it is created.
 */
public interface AppManagerInitializer {

    void init(BaseApp context);
}
