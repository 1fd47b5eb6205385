/*
 * Registers the providers of StorageLibraryModule with a Dagger 1 object graph. getBindings adds
 * one ProvidesBinding per provided type, keyed by its fully qualified class name. Each binding
 * forwards get() to the matching provide method on the one module instance that all the adapters
 * share. A binding resolves its dependencies in attach and reports them in getDependencies before
 * get() may run, which pulls each dependency's value in argument order. Values flow upward: stream
 * collections feed stream factories, HandsetStorageHandler feeds Storage, and Storage feeds the
 * path helper, file browser and file manager.
 */
package com.minonia.storage;

import android.content.Context;
import android.content.res.Configuration;

import com.minonia.storage.configuration.DeviceProperties;
import com.minonia.storage.configuration.ExcludePathsHelper;
import com.minonia.storage.configuration.PathsConfig;
import com.minonia.storage.factory.CustomFileInputStreamFactory;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileInputStreamFactory;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.factory.ObjectInputStreamFactory;
import com.minonia.storage.factory.ObjectOutputStreamFactory;
import com.minonia.storage.factory.RandomAccessFileFactory;
import com.minonia.storage.factory.StatFsFactory;
import com.minonia.storage.file.manager.LocalFileManager;
import com.minonia.storage.io.StreamInputCollection;
import com.minonia.storage.io.StreamOutputCollection;
import com.minonia.storage.io.StreamRandomAccessCollection;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * Log, DataStorage, PathsConfig, Context, Configuration and the named Boolean and Integer values
 * are requested below but not contributed by getBindings, so another module in the same graph has
 * to supply them.
 */
public final class StorageLibraryModule$$ModuleAdapter extends ModuleAdapter<StorageLibraryModule> {
  /**
   * All three arrays are empty: the module declares no entry points, requests no static injections
   * and includes no other modules, so this adapter only contributes provider bindings.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public StorageLibraryModule$$ModuleAdapter() {
    // In Dagger 1 order the flags mean overrides false, complete false and library true. With
    // complete false, the graph does not demand that every requested key resolve inside this
    // module, which is needed because Log, Context and the named values come from elsewhere. With
    // library true, bindings that nothing injects are not reported as unused.
    super(com.minonia.storage.StorageLibraryModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Used when the graph is created without a supplied StorageLibraryModule instance, so the
   * module's no-argument constructor must stay reachable from this package.
   */
  @Override public StorageLibraryModule newModule() {
    return new StorageLibraryModule();
  }

  /**
   * Contributes 18 bindings, each under an unqualified class-name key. A request resolves to one
   * of them only if its key string matches exactly, so renaming or moving one of these types means
   * changing both the key here and every requestBinding call that names it.
   */
  @Override public void getBindings(BindingsGroup map, StorageLibraryModule module) {
    map.contributeProvidesBinding("com.minonia.storage.factory.FileInputStreamFactory", new ProvideFileInputStreamFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.factory.FileOutputStreamFactory", new ProvideFileOutputStreamFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.io.StreamOutputCollection", new ProvideStreamOutputCollectionProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.factory.FileFactory", new ProvideFileFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.util.Environment", new ProvideEnvironmentProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.factory.StatFsFactory", new ProvideStatFsFactoryProvidesAdapter(module));
    // HandsetStorageHandler and Storage are contributed here and also requested by adapters in
    // this class, so both sides of those links live in this module.
    map.contributeProvidesBinding("com.minonia.storage.HandsetStorageHandler", new ProvideHandsetStorageHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.Storage", new ProvideStorageProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.factory.CustomFileInputStreamFactory", new ProvideCustomFileInputStreamFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.io.StreamInputCollection", new ProvideStreamInputCollectionProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.factory.RandomAccessFileFactory", new ProvideRandomAccessFileFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.factory.ObjectOutputStreamFactory", new ProvideObjectOutputStreamFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.factory.ObjectInputStreamFactory", new ProvideObjectInputStreamFactoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.io.StreamRandomAccessCollection", new ProvideStreamRandomAccessCollectionProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.configuration.ExcludePathsHelper", new ProvideExcludePathsHelperProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.HandsetFileBrowser", new ProvideHandsetFileBrowserProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.configuration.DeviceProperties", new ProvideDevicePropertiesProvidesAdapter(module));
    map.contributeProvidesBinding("com.minonia.storage.file.manager.LocalFileManager", new ProvideLocalFileManagerProvidesAdapter(module));
  }

  /**
   * Builds LocalFileManager from six dependencies. The false passed to super marks it as
   * non-singleton, so every get() calls provideLocalFileManager again instead of reusing an
   * earlier result.
   */
  public static final class ProvideLocalFileManagerProvidesAdapter extends ProvidesBinding<LocalFileManager> {
    private final StorageLibraryModule module;
    private Binding<Log> log;
    private Binding<Storage> storage;
    private Binding<DataStorage> dataStorage;
    /**
     * This field holds the FileOutputStreamFactory binding, not FileFactory, and it is passed as
     * the fourth argument to provideLocalFileManager.
     */
    private Binding<FileOutputStreamFactory> fileFactory;
    private Binding<RandomAccessFileFactory> randomAccessFactory;
    private Binding<Integer> apiLevel;

    public ProvideLocalFileManagerProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.file.manager.LocalFileManager", false, "com.minonia.storage.StorageLibraryModule", "provideLocalFileManager");
      this.module = module;
      // Marks the binding as library-level, as every adapter in this class does, so graph
      // validation does not flag it when the application never injects LocalFileManager.
      setLibrary(true);
    }

    /**
     * The Linker calls this before any get(). Each requestBinding looks up a key, names
     * StorageLibraryModule as the requester so a missing binding can be reported against it, and
     * uses this class's loader to load the requested type.
     */
    @Override public void attach(Linker linker) {
      log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      storage = (Binding<Storage>) linker.requestBinding("com.minonia.storage.Storage", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      dataStorage = (Binding<DataStorage>) linker.requestBinding("com.minonia.storage.DataStorage", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      fileFactory = (Binding<FileOutputStreamFactory>) linker.requestBinding("com.minonia.storage.factory.FileOutputStreamFactory", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      randomAccessFactory = (Binding<RandomAccessFileFactory>) linker.requestBinding("com.minonia.storage.factory.RandomAccessFileFactory", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      // A qualified key is the @Named annotation, then a slash, then the boxed type. The supplying
      // module must therefore provide an int or Integer under @Named("api-level") with exactly
      // that spelling, or this request stays unresolved.
      apiLevel = (Binding<Integer>) linker.requestBinding("@javax.inject.Named(value=api-level)/java.lang.Integer", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    /**
     * Reports all six attached bindings as construction dependencies so the graph can link and
     * check them. The injectMembers set is left untouched because nothing is member-injected into
     * the result, and a binding left out here would be hidden from those checks.
     */
    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(log);
      get.add(storage);
      get.add(dataStorage);
      get.add(fileFactory);
      get.add(randomAccessFactory);
      get.add(apiLevel);
    }

    /**
     * Each dependency is read through its binding at call time. Storage comes from a singleton
     * binding, so every LocalFileManager built here shares one Storage per graph even though the
     * manager itself is new each time.
     */
    @Override public LocalFileManager get() {
      return module.provideLocalFileManager(log.get(), storage.get(), dataStorage.get(), fileFactory.get(), randomAccessFactory.get(), apiLevel.get());
    }
  }

  /**
   * Builds DeviceProperties once per graph (singleton true). It combines the Android Context and
   * Configuration and the tablet_ui flag, which come from other modules, with the Environment and
   * StatFsFactory bindings this module contributes.
   */
  public static final class ProvideDevicePropertiesProvidesAdapter extends ProvidesBinding<DeviceProperties> {
    private final StorageLibraryModule module;
    private Binding<Context> context;
    private Binding<Log> log;
    private Binding<Environment> environment;
    private Binding<StatFsFactory> statFsFactory;
    private Binding<Configuration> configuration;
    private Binding<Boolean> tablet_ui;

    public ProvideDevicePropertiesProvidesAdapter(StorageLibraryModule module) {
      // The true flag makes the graph cache the first result, so later consumers see one
      // DeviceProperties, and any state it reads at construction is read only once per graph.
      super("com.minonia.storage.configuration.DeviceProperties", true, "com.minonia.storage.StorageLibraryModule", "provideDeviceProperties");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      environment = (Binding<Environment>) linker.requestBinding("com.minonia.storage.util.Environment", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      statFsFactory = (Binding<StatFsFactory>) linker.requestBinding("com.minonia.storage.factory.StatFsFactory", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      configuration = (Binding<Configuration>) linker.requestBinding("android.content.res.Configuration", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      // Resolves only against a Boolean provided with @Named("tablet_ui"); the field name repeats
      // the qualifier text as it stands.
      tablet_ui = (Binding<Boolean>) linker.requestBinding("@javax.inject.Named(value=tablet_ui)/java.lang.Boolean", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    /**
     * All six bindings are listed; Environment and StatFsFactory resolve within this module, while
     * the other four depend on the rest of the graph.
     */
    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(context);
      get.add(log);
      get.add(environment);
      get.add(statFsFactory);
      get.add(configuration);
      get.add(tablet_ui);
    }

    @Override public DeviceProperties get() {
      // Configuration is requested as its own binding rather than taken from the Context, so
      // whichever Configuration the graph provides is the one passed here.
      return module.provideDeviceProperties(context.get(), log.get(), environment.get(), statFsFactory.get(), configuration.get(), tablet_ui.get());
    }
  }

  /**
   * HandsetFileBrowser is the second non-singleton binding here. Each injection gets a fresh
   * provideHandsetFileBrowser result, while its Storage, ExcludePathsHelper and FileFactory
   * dependencies remain shared singletons.
   */
  public static final class ProvideHandsetFileBrowserProvidesAdapter extends ProvidesBinding<HandsetFileBrowser> {
    private final StorageLibraryModule module;
    private Binding<Log> log;
    private Binding<Storage> storage;
    private Binding<DataStorage> dataStorage;
    private Binding<PathsConfig> pathsConfig;
    private Binding<ExcludePathsHelper> excludePathsHelper;
    private Binding<FileFactory> fileFactory;

    public ProvideHandsetFileBrowserProvidesAdapter(StorageLibraryModule module) {
      // The false here, like in the LocalFileManager adapter, turns off caching; switching it to
      // true would make all consumers share one browser per graph.
      super("com.minonia.storage.HandsetFileBrowser", false, "com.minonia.storage.StorageLibraryModule", "provideHandsetFileBrowser");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      storage = (Binding<Storage>) linker.requestBinding("com.minonia.storage.Storage", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      dataStorage = (Binding<DataStorage>) linker.requestBinding("com.minonia.storage.DataStorage", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      // PathsConfig has no adapter in this class, so it must be bound by another module in the
      // same graph.
      pathsConfig = (Binding<PathsConfig>) linker.requestBinding("com.minonia.storage.configuration.PathsConfig", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      excludePathsHelper = (Binding<ExcludePathsHelper>) linker.requestBinding("com.minonia.storage.configuration.ExcludePathsHelper", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      // Unlike the LocalFileManager adapter, fileFactory here really is the FileFactory binding,
      // which HandsetStorageHandler also receives.
      fileFactory = (Binding<FileFactory>) linker.requestBinding("com.minonia.storage.factory.FileFactory", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(log);
      get.add(storage);
      get.add(dataStorage);
      get.add(pathsConfig);
      get.add(excludePathsHelper);
      get.add(fileFactory);
    }

    @Override public HandsetFileBrowser get() {
      // Arguments are passed in the declared order of provideHandsetFileBrowser; reordering the
      // get() calls without matching the method signature would not compile where types differ,
      // but Storage and DataStorage must not be swapped.
      return module.provideHandsetFileBrowser(log.get(), storage.get(), dataStorage.get(), pathsConfig.get(), excludePathsHelper.get(), fileFactory.get());
    }
  }

  /**
   * ExcludePathsHelper is a singleton built from Log, Storage and DataStorage, and
   * HandsetFileBrowser depends on it, so it sits between Storage and the browser in the chain.
   */
  public static final class ProvideExcludePathsHelperProvidesAdapter extends ProvidesBinding<ExcludePathsHelper> {
    private final StorageLibraryModule module;
    private Binding<Log> log;
    private Binding<Storage> storage;
    private Binding<DataStorage> dataStorage;

    public ProvideExcludePathsHelperProvidesAdapter(StorageLibraryModule module) {
      // Cached per graph, so the browser instances created over time all use the same helper.
      super("com.minonia.storage.configuration.ExcludePathsHelper", true, "com.minonia.storage.StorageLibraryModule", "provideExcludePathsHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      storage = (Binding<Storage>) linker.requestBinding("com.minonia.storage.Storage", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      dataStorage = (Binding<DataStorage>) linker.requestBinding("com.minonia.storage.DataStorage", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(log);
      get.add(storage);
      get.add(dataStorage);
    }

    @Override public ExcludePathsHelper get() {
      return module.provideExcludePathsHelper(log.get(), storage.get(), dataStorage.get());
    }
  }

  /**
   * Has no dependencies, so it overrides neither attach nor getDependencies and relies on the
   * ProvidesBinding defaults.
   */
  public static final class ProvideStreamRandomAccessCollectionProvidesAdapter extends ProvidesBinding<StreamRandomAccessCollection> {
    private final StorageLibraryModule module;

    public ProvideStreamRandomAccessCollectionProvidesAdapter(StorageLibraryModule module) {
      // Singleton, so RandomAccessFileFactory, and through it LocalFileManager, always receives
      // the same collection within a graph.
      super("com.minonia.storage.io.StreamRandomAccessCollection", true, "com.minonia.storage.StorageLibraryModule", "provideStreamRandomAccessCollection");
      this.module = module;
      setLibrary(true);
    }

    @Override public StreamRandomAccessCollection get() {
      return module.provideStreamRandomAccessCollection();
    }
  }

  /**
   * Builds ObjectInputStreamFactory on the singleton StreamInputCollection, which it shares with
   * CustomFileInputStreamFactory.
   */
  public static final class ProvideObjectInputStreamFactoryProvidesAdapter extends ProvidesBinding<ObjectInputStreamFactory> {
    private final StorageLibraryModule module;
    private Binding<StreamInputCollection> streamInputCollection;

    public ProvideObjectInputStreamFactoryProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.factory.ObjectInputStreamFactory", true, "com.minonia.storage.StorageLibraryModule", "provideObjectInputStreamFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Requests the collection by its unqualified key, which matches the key contributed in
      // getBindings.
      streamInputCollection = (Binding<StreamInputCollection>) linker.requestBinding("com.minonia.storage.io.StreamInputCollection", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(streamInputCollection);
    }

    @Override public ObjectInputStreamFactory get() {
      // streamInputCollection is attached before the graph calls get(), so the call returns the
      // cached collection.
      return module.provideObjectInputStreamFactory(streamInputCollection.get());
    }
  }

  /**
   * Builds ObjectOutputStreamFactory on the singleton StreamOutputCollection, the same instance
   * that FileOutputStreamFactory receives.
   */
  public static final class ProvideObjectOutputStreamFactoryProvidesAdapter extends ProvidesBinding<ObjectOutputStreamFactory> {
    private final StorageLibraryModule module;
    private Binding<StreamOutputCollection> streamOutputCollection;

    public ProvideObjectOutputStreamFactoryProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.factory.ObjectOutputStreamFactory", true, "com.minonia.storage.StorageLibraryModule", "provideObjectOutputStreamFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      streamOutputCollection = (Binding<StreamOutputCollection>) linker.requestBinding("com.minonia.storage.io.StreamOutputCollection", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(streamOutputCollection);
    }

    @Override public ObjectOutputStreamFactory get() {
      // Reads the shared output collection and hands it to the provide method; this factory is
      // itself cached as a singleton.
      return module.provideObjectOutputStreamFactory(streamOutputCollection.get());
    }
  }

  /**
   * Builds RandomAccessFileFactory from the singleton StreamRandomAccessCollection;
   * LocalFileManager is its only consumer among the adapters in this class.
   */
  public static final class ProvideRandomAccessFileFactoryProvidesAdapter extends ProvidesBinding<RandomAccessFileFactory> {
    private final StorageLibraryModule module;
    private Binding<StreamRandomAccessCollection> streamRandomAccessCollection;

    public ProvideRandomAccessFileFactoryProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.factory.RandomAccessFileFactory", true, "com.minonia.storage.StorageLibraryModule", "provideRandomAccessFileFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      streamRandomAccessCollection = (Binding<StreamRandomAccessCollection>) linker.requestBinding("com.minonia.storage.io.StreamRandomAccessCollection", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(streamRandomAccessCollection);
    }

    @Override public RandomAccessFileFactory get() {
      // Resolves the collection binding and passes its value; with both bindings singleton, the
      // factory and its collection are each created once per graph.
      return module.provideRandomAccessFileFactory(streamRandomAccessCollection.get());
    }
  }

  /**
   * Dependency-free singleton; both ObjectInputStreamFactory and CustomFileInputStreamFactory
   * consume it.
   */
  public static final class ProvideStreamInputCollectionProvidesAdapter extends ProvidesBinding<StreamInputCollection> {
    private final StorageLibraryModule module;

    public ProvideStreamInputCollectionProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.io.StreamInputCollection", true, "com.minonia.storage.StorageLibraryModule", "provideStreamInputCollection");
      this.module = module;
      setLibrary(true);
    }

    @Override public StreamInputCollection get() {
      return module.provideStreamInputCollection();
    }
  }

  /**
   * Builds CustomFileInputStreamFactory from the shared StreamInputCollection;
   * FileInputStreamFactory, by contrast, takes no collection.
   */
  public static final class ProvideCustomFileInputStreamFactoryProvidesAdapter extends ProvidesBinding<CustomFileInputStreamFactory> {
    private final StorageLibraryModule module;
    private Binding<StreamInputCollection> streamInputCollection;

    public ProvideCustomFileInputStreamFactoryProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.factory.CustomFileInputStreamFactory", true, "com.minonia.storage.StorageLibraryModule", "provideCustomFileInputStreamFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      streamInputCollection = (Binding<StreamInputCollection>) linker.requestBinding("com.minonia.storage.io.StreamInputCollection", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      // Listing the collection here ties this factory's linking to the StreamInputCollection
      // binding.
      get.add(streamInputCollection);
    }

    @Override public CustomFileInputStreamFactory get() {
      return module.provideCustomFileInputStreamFactory(streamInputCollection.get());
    }
  }

  /**
   * Storage is built from Log and HandsetStorageHandler only. ExcludePathsHelper,
   * HandsetFileBrowser and LocalFileManager all request it, so changing its key or singleton flag
   * affects all three.
   */
  public static final class ProvideStorageProvidesAdapter extends ProvidesBinding<Storage> {
    private final StorageLibraryModule module;
    private Binding<Log> log;
    private Binding<HandsetStorageHandler> handsetStorageHandler;

    public ProvideStorageProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.Storage", true, "com.minonia.storage.StorageLibraryModule", "provideStorage");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      // HandsetStorageHandler is contributed by this same module, so this request resolves without
      // help from other modules.
      handsetStorageHandler = (Binding<HandsetStorageHandler>) linker.requestBinding("com.minonia.storage.HandsetStorageHandler", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(log);
      get.add(handsetStorageHandler);
    }

    @Override public Storage get() {
      // Both values come from their bindings; since HandsetStorageHandler is a singleton, the
      // Storage built here wraps the single handler of the graph.
      return module.provideStorage(log.get(), handsetStorageHandler.get());
    }
  }

  /**
   * Builds HandsetStorageHandler once per graph. Its FileFactory and Environment come from this
   * module, while Context, Log and the named read-only-check flag come from elsewhere.
   */
  public static final class ProvideHandsetStorageHandlerProvidesAdapter extends ProvidesBinding<HandsetStorageHandler> {
    private final StorageLibraryModule module;
    private Binding<Log> log;
    private Binding<Context> context;
    private Binding<FileFactory> fileFactory;
    private Binding<Environment> environment;
    private Binding<Boolean> enable_read_only_secondary_storage_check;

    public ProvideHandsetStorageHandlerProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.HandsetStorageHandler", true, "com.minonia.storage.StorageLibraryModule", "provideHandsetStorageHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      context = (Binding<Context>) linker.requestBinding("android.content.Context", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      fileFactory = (Binding<FileFactory>) linker.requestBinding("com.minonia.storage.factory.FileFactory", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      environment = (Binding<Environment>) linker.requestBinding("com.minonia.storage.util.Environment", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
      // Needs a Boolean bound under @Named("enable_read_only_secondary_storage_check") with that
      // exact text; the field name mirrors the qualifier.
      enable_read_only_secondary_storage_check = (Binding<Boolean>) linker.requestBinding("@javax.inject.Named(value=enable_read_only_secondary_storage_check)/java.lang.Boolean", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    /**
     * The five bindings are reported in the same order they are attached and passed, though only
     * the set membership matters to the graph.
     */
    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(log);
      get.add(context);
      get.add(fileFactory);
      get.add(environment);
      get.add(enable_read_only_secondary_storage_check);
    }

    @Override public HandsetStorageHandler get() {
      // Arguments follow the declared parameter order of provideHandsetStorageHandler; the Boolean
      // flag is read from its binding on the single construction of this singleton.
      return module.provideHandsetStorageHandler(log.get(), context.get(), fileFactory.get(), environment.get(), enable_read_only_secondary_storage_check.get());
    }
  }

  /**
   * Dependency-free singleton; DeviceProperties is the only consumer of this factory here.
   */
  public static final class ProvideStatFsFactoryProvidesAdapter extends ProvidesBinding<StatFsFactory> {
    private final StorageLibraryModule module;

    public ProvideStatFsFactoryProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.factory.StatFsFactory", true, "com.minonia.storage.StorageLibraryModule", "provideStatFsFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public StatFsFactory get() {
      return module.provideStatFsFactory();
    }
  }

  /**
   * Dependency-free singleton shared by DeviceProperties and HandsetStorageHandler.
   */
  public static final class ProvideEnvironmentProvidesAdapter extends ProvidesBinding<Environment> {
    private final StorageLibraryModule module;

    public ProvideEnvironmentProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.util.Environment", true, "com.minonia.storage.StorageLibraryModule", "provideEnvironment");
      this.module = module;
      setLibrary(true);
    }

    @Override public Environment get() {
      return module.provideEnvironment();
    }
  }

  /**
   * Dependency-free singleton shared by HandsetStorageHandler and HandsetFileBrowser.
   */
  public static final class ProvideFileFactoryProvidesAdapter extends ProvidesBinding<FileFactory> {
    private final StorageLibraryModule module;

    public ProvideFileFactoryProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.factory.FileFactory", true, "com.minonia.storage.StorageLibraryModule", "provideFileFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public FileFactory get() {
      return module.provideFileFactory();
    }
  }

  /**
   * Dependency-free singleton shared by FileOutputStreamFactory and ObjectOutputStreamFactory.
   */
  public static final class ProvideStreamOutputCollectionProvidesAdapter extends ProvidesBinding<StreamOutputCollection> {
    private final StorageLibraryModule module;

    public ProvideStreamOutputCollectionProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.io.StreamOutputCollection", true, "com.minonia.storage.StorageLibraryModule", "provideStreamOutputCollection");
      this.module = module;
      setLibrary(true);
    }

    @Override public StreamOutputCollection get() {
      return module.provideStreamOutputCollection();
    }
  }

  /**
   * Builds FileOutputStreamFactory from the shared StreamOutputCollection; LocalFileManager
   * receives it through its fileFactory field.
   */
  public static final class ProvideFileOutputStreamFactoryProvidesAdapter extends ProvidesBinding<FileOutputStreamFactory> {
    private final StorageLibraryModule module;
    private Binding<StreamOutputCollection> streamOutputCollection;

    public ProvideFileOutputStreamFactoryProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.factory.FileOutputStreamFactory", true, "com.minonia.storage.StorageLibraryModule", "provideFileOutputStreamFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      streamOutputCollection = (Binding<StreamOutputCollection>) linker.requestBinding("com.minonia.storage.io.StreamOutputCollection", com.minonia.storage.StorageLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> get, Set<Binding<?>> injectMembers) {
      get.add(streamOutputCollection);
    }

    @Override public FileOutputStreamFactory get() {
      // Reads the cached output collection and hands it to the provide method, whose result the
      // graph then caches.
      return module.provideFileOutputStreamFactory(streamOutputCollection.get());
    }
  }

  /**
   * Dependency-free singleton; unlike CustomFileInputStreamFactory it is built without a
   * StreamInputCollection, and no other adapter in this class requests it.
   */
  public static final class ProvideFileInputStreamFactoryProvidesAdapter extends ProvidesBinding<FileInputStreamFactory> {
    private final StorageLibraryModule module;

    public ProvideFileInputStreamFactoryProvidesAdapter(StorageLibraryModule module) {
      super("com.minonia.storage.factory.FileInputStreamFactory", true, "com.minonia.storage.StorageLibraryModule", "provideFileInputStreamFactory");
      this.module = module;
      setLibrary(true);
    }

    @Override public FileInputStreamFactory get() {
      return module.provideFileInputStreamFactory();
    }
  }
}
