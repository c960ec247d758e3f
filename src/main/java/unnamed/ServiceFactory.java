/*
 * Declares ways to get a Provider: from an owner with options, or from a class with or without
 * options.
 */
package unnamed;

public interface ServiceFactory {
    Provider create(Owner owner, Options options);

    Provider getProvider(Class cls);

    Provider getProviderWith(Class cls, Options options);
}
