/*
 * Supplies ChatModelDomainMapper to the dependency injector. One stateless factory instance is
 * shared by every create call, and each get call builds a fresh mapper.
 */
package co.pridania.thebudapp.mapper;

import dagger.internal.Factory;

public final class ChatModelDomainMapper_Factory implements Factory<ChatModelDomainMapper> {
  private static final ChatModelDomainMapper_Factory INSTANCE = new ChatModelDomainMapper_Factory();

  @Override
  public ChatModelDomainMapper get() {
    return new ChatModelDomainMapper();
  }

  public static Factory<ChatModelDomainMapper> create() {
    return INSTANCE;
  }
}
