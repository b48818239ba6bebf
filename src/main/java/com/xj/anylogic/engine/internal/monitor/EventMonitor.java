package com.xj.anylogic.engine.internal.monitor;

import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.EventCondition;
import com.xj.anylogic.engine.EventOriginator;
import com.xj.anylogic.engine.EventRate;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.TransitionCondition;
import com.xj.anylogic.engine.TransitionMessage;
import com.xj.anylogic.engine.TransitionRate;
import com.xj.anylogic.engine.TransitionTimeout;
import com.xj.anylogic.engine.internal.presentation.WindowPlacement;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Dialog listing the pending events and transitions with their times, and the counts per element type.
 */
public abstract class EventMonitor implements MonitorView {
	/** The preferred width of the scroll panes. */
	private static final int PREFERRED_WIDTH = 270;
	
	/** Placement code 0: the dialog is detached from its owner. */
	private static final int PLACEMENT_DETACHED = 0;
	
	/** Placement code 1: the dialog sits above its owner. */
	private static final int PLACEMENT_ABOVE = 1;
	
	/** Placement code 2: the dialog sits to the right of its owner. */
	private static final int PLACEMENT_RIGHT = 2;
	
	/** Placement code 3: the dialog sits below its owner. Code 4 places it to the left. */
	private static final int PLACEMENT_BELOW = 3;
	
	/** The icon marking the current element. */
	private final Icon primaryIcon = new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{3003562780198925067L,-8136616655146970789L,-3623852723821290921L}).toString()));
	
	/** The icon marking other elements which have the base value. */
	private final Icon secondaryIcon = new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{-1834284191266949741L,7127259840630290180L,-1285639196497738632L}).toString()));
	
	/** The mapping from element classes to icons. */
	private final Map<Class<?>, Icon> iconsByClass = buildIcons();
	
	/** The mapping from element classes to display names. */
	private final Map<Class<?>, String> labelsByClass = buildLabels();
	
	/** The element classes included in summary count table. */
	protected final Class<?>[] monitoredClasses = {
			EventTimeout.class, EventRate.class, EventCondition.class, DynamicEvent.class,
			TransitionTimeout.class, TransitionRate.class, TransitionCondition.class, TransitionMessage.class
			};
	
	/** The element classes included in the condition count table. */
	private final Class<?>[] conditionClasses = {EventCondition.class, TransitionCondition.class};
	
	/** The thread which periodically updates the monitor model. */
	private UpdateThread updater = null;
	
	/** The current model. */
	MonitorModel<?> model;
	
	/** The frame the dialog belongs to. */
	private final JFrame owner;
	
	/** The window which appears when the event monitor is activated. */
	final JDialog dialog;
	
	/** The glass pane which blocks the dialog while the model is active. */
	private final BlockingGlassPane glassPane;
	
	/** True until the dialog has been laid out for the first time. */
	private boolean firstShow = true;
	
	/** The tabs in the event monitor. */
	private JTabbedPane tabs;
	
	/** The tab selected before the model became active; restored when it becomes inactive. */
	private int savedTabIndex = 0;
	
	/** The split pane with the event list above and the originator list below. */
	private JSplitPane splitPane;
	
	/** The panel which shows the event table and its count. */
	private JPanel topPanel;
	
	/** The table which shows pending elements and their times. */
	private JTable eventTable;
	
	/** The popup menu of the event table. */
	JPopupMenu popupMenu;
	
	/** The scrollable container for the event table. */
	private JScrollPane eventScroll;
	
	/** The label which shows the number of events. */
	private JLabel eventCountLabel;
	
	/** The panel which shows the originator table and its count. */
	private JPanel statePanel;
	
	/** The table which shows the originators. */
	private JTable stateTable;
	
	/** The scrollable container for the state table. */
	private JScrollPane stateScroll;
	
	/** The label which shows the number of originators. */
	private JLabel stateCountLabel;
	
	/** The panel which shows the count tables. */
	private JPanel detailPanel;
	
	/** The table which shows the counts per monitored element class. */
	private JTable typeTable;
	
	/** The scrollable container for the type table. */
	private JScrollPane typeScroll;
	
	/** The table which shows the counts per condition class. */
	private JTable conditionTable;
	
	/** The scrollable container for the condition table. */
	private JScrollPane conditionScroll;
	
	/** Index of the icon column of the event table. */
	static final int ICON_COLUMN = 0;
	
	/** Index of the originator column of the event table. */
	static final int ORIGINATOR_COLUMN = 1;
	
	/** Index of the time column of the event table. */
	static final int TIME_COLUMN = 2;
	
	/**
	 * Column index 3 is declared but the event table model has only three columns, indices 0 to 2.
	 */
	private static final int COLUMN_THREE = 3;
	
	/**
	 * Column index 4 lies beyond the three columns of the event table model.
	 */
	private static final int COLUMN_FOUR = 4;
	
	/** The placement of the dialog with respect to its owner. */
	private int placement = PLACEMENT_RIGHT;
	
	/** The offset of the dialog along the side of its owner. */
	private int offset = 0;
	
	/** Whether the dialog is sized to match the side of its owner. */
	private boolean snapped = true;
	
	/** The menu action which only reads the selected row. */
	Action showEventsAction = new ShowEventsAction(this, Messages.showEventsActionName);
	
	/** The menu action for editing the time of the selected element. */
	Action editAction = new EditSelectedAction(this, Messages.editActionName);
	
	/** The menu action which toggles {@link #relative}. */
	Action relativeAction = new RelativeAction(this, Messages.relativeActionName);
	
	/** State of the toggle menu item: when set, times are shown as they are; otherwise minus the base value. */
	boolean relative = false;
	
	/** The listener instance which keeps the dialog aligned to its owner frame while attached. */
	private final DialogSnapper snapListener = new DialogSnapper();
	
	/**
	 * Utility method for creating an unmodifiable map with a zero total.
	 */
	private static Map<Class<?>, ? extends Number> emptyCountMap() {
		// The null key holds the total, so a model built from this map reports zero rows and zero
		// originators.
		return Collections.singletonMap(null, 0);
	}
	
	/**
	 * Returns the monitored class which the specified event originator belongs to.
	 */
	protected final Class<?> classOf(EventOriginator originator) {
		// The first class in monitoredClasses that the originator's class is assignable to wins,
		// so the order of that array decides the match for subclasses.
		Class<?> soughtClass = originator.getClass();
		for (Class<?> considered : monitoredClasses) {
			if (considered.isAssignableFrom(soughtClass)) {
				return considered;
			}
		}
		// Originators matching no monitored class are shown with the dynamic event icon and label.
		return DynamicEvent.class;
	}
	
	/**
	 * The icon for each element type.
	 */
	private static Map<Class<?>, Icon> buildIcons() {
		Map<Class<?>, Icon> icons = new HashMap<Class<?>, Icon>();
		icons.put(DynamicEvent.class                             , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{8100605938445530387L,-6804319049222008843L,4376499615532847148L,-2672640517186026838L}).toString())));
		icons.put(EventTimeout.class                             , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{7837698397301284716L,-4266849066977860512L,-6621626959300867566L,6989470035397946232L}).toString())));
		icons.put(EventRate.class                                , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{-6199303703979113628L,8753230359129154757L,4283684554951779280L,-377608767667468552L}).toString())));
		icons.put(EventCondition.class                           , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{2251604765140942649L,-7615117359435664100L,7248861176841258274L,2873726498747127673L}).toString())));
		icons.put(TransitionTimeout.class                        , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{6302186215159531954L,-8734534121320420665L,-7023575546701728302L,3049057686712605949L,-2788444090380619180L}).toString())));
		icons.put(TransitionRate.class                           , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{1120145504422286308L,5864805627424983117L,-7574649177449741610L,-3620712498279983464L}).toString())));
		icons.put(TransitionCondition.class                      , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{-1832682438705421139L,-7319154089789462516L,-3817391255431726728L,2180116457916300528L,-4625038863124515249L}).toString())));
		icons.put(TransitionMessage.class                        , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{-5659308443662034984L,-2520160381657855943L,4688802979591491746L,2771456544445275248L,3160125579549956541L}).toString())));
		// The null key pairs with the total row that createTableModel appends after the per-class
		// rows.
		icons.put(null                                           , new ImageIcon(Presentation.class.getResource(new EncodedString(new long[]{8413267041714214209L,-7717316918674054361L,-8126305718407021438L,}).toString())));
		return Collections.unmodifiableMap(icons);
	}
	
	/**
	 * The display name for each element type.
	 */
	private static Map<Class<?>, String> buildLabels() {
		Map<Class<?>, String> labels = new HashMap<Class<?>, String>();
		labels.put(DynamicEvent.class              , Messages.dynamicEventTypeName);
		labels.put(EventTimeout.class              , Messages.eventTimeoutTypeName);
		labels.put(EventRate.class                 , Messages.eventRateTypeName);
		labels.put(EventCondition.class            , Messages.eventConditionTypeName);
		labels.put(TransitionTimeout.class         , Messages.transitionTimeoutTypeName);
		labels.put(TransitionRate.class            , Messages.transitionRateTypeName);
		labels.put(TransitionCondition.class       , Messages.transitionConditionTypeName);
		labels.put(TransitionMessage.class         , Messages.transitionMessageTypeName);
		// The null key labels the total row of the count tables.
		labels.put(null                            , Messages.totalTypeName);
		return Collections.unmodifiableMap(labels);
	}
	
	/**
	 * Create a new event monitor.
	 */
	protected EventMonitor(JFrame owner) {
		// An empty model exists from the start, so every getter below can read its counts before
		// the first update arrives.
		this.model = new EmptyMonitorModel();
		// The title is taken from the empty model, which is inactive, so the active suffix never
		// shows at construction.
		this.dialog = new MonitorDialog(this, owner, titleFor(this.model), false);
		// Closing is left to MonitorDialog, which calls hideMonitor on WINDOW_CLOSING so that the
		// update thread is stopped as well.
		this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.glassPane = new BlockingGlassPane();
		this.dialog.getRootPane().setGlassPane(this.glassPane);
		this.owner = owner;
		
		// The table getters read this.model, so the model must be assigned before the tabs are
		// built.
		JTabbedPane tabs = this.createTabs();
		this.dialog.setContentPane(tabs);
		this.dialog.addComponentListener(new InitialLayoutListener(this));
	}
	
	/**
	 * Returns the dialog title for the current model.
	 */
	private static String titleFor(MonitorModel<?> model) {
		return model.isActive ? Messages.monitorTitle + Messages.activeTitleSuffix : Messages.monitorTitle;
	}
	
	/**
	 * Creates the tab panel which contains the contents of the event monitor.
	 */
	final JTabbedPane createTabs() {
		// Built once and cached; later calls only return the same pane, which setModel relies on
		// to read and restore the selected tab.
		if (this.tabs == null) {
			this.tabs = new JTabbedPane();
			this.tabs.addTab(Messages.eventsTabTitle, this.createSplitPane());
			this.tabs.addTab(Messages.countsTabTitle, this.getDetailPanel());
		}
		return this.tabs;
	}
	
	/**
	 * Creates the split pane of the event monitor.
	 */
	final JSplitPane createSplitPane() {
		if (this.splitPane == null) {
			this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.createTopPanel(), this.getStatePanel());
			this.splitPane.setBorder(BorderFactory.createEmptyBorder());
			this.splitPane.setDividerSize(8);
		}
		return this.splitPane;
	}
	
	/**
	 * Creates the top panel of the event monitor split pane.
	 */
	private JPanel createTopPanel() {
		if (this.topPanel == null) {
			this.topPanel = new JPanel(new BorderLayout(0, 0));
			this.topPanel.add(this.getEventScroll(), BorderLayout.CENTER);
			this.topPanel.add(this.getEventCountLabel(), BorderLayout.SOUTH);
		}
		return this.topPanel;
	}
	
	/**
	 * Returns the UI table for the event monitor.
	 */
	final JTable getEventTable() {
		if (this.eventTable == null) {
			// The table is built on the initial model; setModel later replaces the table model
			// but keeps this table.
			this.eventTable = new JTable(this.model.rowModel);
			this.eventTable.setRowHeight(16);
			this.eventTable.setIntercellSpacing(new Dimension(0, 0));
			this.eventTable.setShowGrid(false);
			this.eventTable.setDefaultRenderer(Icon.class, new IconCellRenderer());
			this.eventTable.setDefaultRenderer(EventOriginator.class, new OriginatorCellRenderer());
			this.eventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.eventTable.getTableHeader().setReorderingAllowed(false);
			
			TableColumnModel columns = this.eventTable.getColumnModel();
			// These widths apply only to the first model; setModel and RelativeAction copy the
			// current widths across each model change instead.
			columns.getColumn(ICON_COLUMN).setPreferredWidth(20);
			columns.getColumn(ORIGINATOR_COLUMN).setPreferredWidth(170);
			columns.getColumn(TIME_COLUMN).setPreferredWidth(80);
			
			this.eventTable.addMouseListener(new TableMouseAdapter(this));
		}
		return this.eventTable;
	}
	
	/**
	 * Creates the popup menu.
	 */
	JPopupMenu getPopupMenu() {
		if (this.popupMenu == null) {
			this.popupMenu = new JPopupMenu();
			this.popupMenu.add(this.editAction);
			this.popupMenu.addSeparator();
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(this.relativeAction);
			this.popupMenu.add(item);
			
			this.popupMenu.addPopupMenuListener(new PopupMenuHandler(this, item));
		}
		return this.popupMenu;
	}
	
	/**
	 * Returns the scroll pane in the upper half of the event monitor panel.
	 */
	private JScrollPane getEventScroll() {
		if (this.eventScroll == null) {
			this.eventScroll = new JScrollPane(this.getEventTable());
			this.eventScroll.setBorder(BorderFactory.createEmptyBorder());
			this.eventScroll.getViewport().setBackground(this.getEventTable().getBackground());
			// A right click on the empty area below the rows also opens the menu, after clearing
			// the selection.
			this.eventScroll.addMouseListener(new ContextMenuAdapter(this, this.getEventTable()));
			this.eventScroll.setPreferredSize(new Dimension(PREFERRED_WIDTH, 200));
		}
		return this.eventScroll;
	}
	
	/**
	 * Returns the total count label for the event monitor panel.
	 */
	private JLabel getEventCountLabel() {
		if (this.eventCountLabel == null) {
			this.eventCountLabel = new JLabel(String.format(Messages.eventCountFormat,
					this.model.getCounts().get(null).intValue()));
			this.eventCountLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		}
		return this.eventCountLabel;
	}
	
	/**
	 * Returns the panel in the lower half of the split pane.
	 */
	private JPanel getStatePanel() {
		if (this.statePanel == null) {
			this.statePanel = new JPanel(new BorderLayout(0, 0));
			this.statePanel.add(this.getStateScroll(), BorderLayout.CENTER);
			this.statePanel.add(this.getStateCountLabel(), BorderLayout.SOUTH);
		}
		return this.statePanel;
	}
	
	/**
	 * Returns the table with an entry for each originator.
	 */
	private JTable getStateTable() {
		if (this.stateTable == null) {
			this.stateTable = new JTable(this.model.originatorModel);
			this.stateTable.setRowHeight(16);
			this.stateTable.setIntercellSpacing(new Dimension(0, 0));
			this.stateTable.setShowGrid(false);
			this.stateTable.setDefaultRenderer(EventOriginator.class, new OriginatorCellRenderer());
			this.stateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.stateTable.getTableHeader().setReorderingAllowed(false);
		}
		return this.stateTable;
	}
	
	/**
	 * Returns the scroll pane in the lower half of the event monitor panel.
	 */
	private JScrollPane getStateScroll() {
		if (this.stateScroll == null) {
			this.stateScroll = new JScrollPane(this.getStateTable());
			this.stateScroll.setBorder(BorderFactory.createEmptyBorder());
			this.stateScroll.getViewport().setBackground(this.getStateTable().getBackground());
			this.stateScroll.addMouseListener(new ClearSelectionAdapter(this.getStateTable()));
			this.stateScroll.setPreferredSize(new Dimension(PREFERRED_WIDTH, 100));
		}
		return this.stateScroll;
	}
	
	/**
	 * Returns the total count label for the state panel.
	 */
	private JLabel getStateCountLabel() {
		if (this.stateCountLabel == null) {
			this.stateCountLabel = new JLabel(String.format(Messages.originatorCountFormat,
					this.model.getCounts().get(null).intValue()));
			this.stateCountLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		}
		return this.stateCountLabel;
	}
	
	/**
	 * Returns the panel which displays the count tables.
	 */
	private JPanel getDetailPanel() {
		if (this.detailPanel == null) {
			this.detailPanel = new JPanel(new BorderLayout(8, 8));
			this.detailPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			// Giving the count tables the panel background makes them blend into the panel.
			this.getTypeTable().setBackground(this.detailPanel.getBackground());
			this.getConditionTable().setBackground(this.detailPanel.getBackground());
			
			JPanel stack = new JPanel(new BorderLayout(8, 8));
			JPanel typePanel = new JPanel(new BorderLayout(8, 4));
			typePanel.add(new JLabel(Messages.eventTypesCaption), BorderLayout.NORTH);
			typePanel.add(this.getTypeScroll(), BorderLayout.CENTER);
			stack.add(typePanel, BorderLayout.NORTH);
			JPanel conditionPanel = new JPanel(new BorderLayout(8, 4));
			conditionPanel.add(new JLabel(Messages.conditionTypesCaption), BorderLayout.NORTH);
			conditionPanel.add(this.getConditionScroll(), BorderLayout.CENTER);
			stack.add(conditionPanel, BorderLayout.SOUTH);
			this.detailPanel.add(stack, BorderLayout.NORTH);
			// The empty centre panel absorbs the extra height, so the count tables stay at the top
			// at their natural size.
			this.detailPanel.add(new JPanel(), BorderLayout.CENTER);
		}
		return this.detailPanel;
	}
	
	/**
	 * Returns the table which shows the counts per monitored element class.
	 */
	private JTable getTypeTable() {
		if (this.typeTable == null) {
			this.typeTable = new JTable(this.model.typeModel);
			this.typeTable.setRowHeight(16);
			this.typeTable.setIntercellSpacing(new Dimension(0, 0));
			this.typeTable.setShowGrid(false);
			this.typeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.typeTable.setDefaultRenderer(Class.class, new ClassCellRenderer());
			this.typeTable.getTableHeader().setReorderingAllowed(false);
			// A width of -1 together with the preferred height sizes the viewport to show every
			// row without scrolling.
			this.typeTable.setPreferredScrollableViewportSize(new Dimension(-1, this.typeTable.getPreferredSize().height));
		}
		return this.typeTable;
	}
	
	/**
	 * Returns the scroll pane for the type table.
	 */
	private JScrollPane getTypeScroll() {
		if (this.typeScroll == null) {
			this.typeScroll = new JScrollPane(this.getTypeTable());
			this.typeScroll.setBorder(BorderFactory.createEmptyBorder());
		}
		return this.typeScroll;
	}
	
	/**
	 * Returns the table which shows the counts per condition class.
	 */
	private JTable getConditionTable() {
		if (this.conditionTable == null) {
			this.conditionTable = new JTable(this.model.conditionModel);
			this.conditionTable.setRowHeight(16);
			this.conditionTable.setIntercellSpacing(new Dimension(0, 0));
			this.conditionTable.setShowGrid(false);
			this.conditionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.conditionTable.setDefaultRenderer(Class.class, new ClassCellRenderer());
			this.conditionTable.getTableHeader().setReorderingAllowed(false);
			this.conditionTable.setPreferredScrollableViewportSize(new Dimension(-1, this.conditionTable.getPreferredSize().height));
		}
		return this.conditionTable;
	}
	
	/**
	 * Returns the scroll pane for the condition table.
	 */
	private JScrollPane getConditionScroll() {
		if (this.conditionScroll == null) {
			this.conditionScroll = new JScrollPane(this.getConditionTable());
			this.conditionScroll.setBorder(BorderFactory.createEmptyBorder());
		}
		return this.conditionScroll;
	}
	
	/**
	 * Makes the dialog an appropriate size and positions it attached to the owner frame.
	 */
	private void layoutDialog(Window owner) {
		// Packing first gives the dialog its natural width before the height is matched to the
		// owner.
		this.dialog.pack();
		
		if (owner.isVisible()) {
			this.dialog.setSize(this.dialog.getWidth(), owner.getHeight());
			// The inset reserves the dialog's width on the right, so the owner moves far enough
			// left for the dialog to fit beside it.
			WindowPlacement.fitOnScreen(owner, new Insets(0, 0, 0, this.dialog.getWidth()));
			this.dialog.setLocation(owner.getX() + owner.getWidth(), owner.getY());
		} else {
			// When the owner is not visible the dialog is centred on the screen and detached.
			this.dialog.setLocationRelativeTo(null);
			this.placement = PLACEMENT_DETACHED;
		}
		
		WindowPlacement.fitOnScreen(this.dialog, null);
	}
	
	/**
	 * Displays the event monitor on the screen and starts updating it.
	 */
	public void showMonitor() {
		// The layout is done only once; later shows keep the position that the snapper maintains.
		if (firstShow) {
			this.layoutDialog(this.owner);
			firstShow = false;
		}
		// Repositions the dialog against the owner's current bounds before it becomes visible.
		this.snapListener.applySnap();
		this.dialog.setVisible(true);
		// The listeners are added after showing and removed in hideMonitor, so repeated show and
		// hide calls do not pile up listeners.
		this.dialog.addComponentListener(this.snapListener);
		this.owner.addComponentListener(this.snapListener);
		// Each show starts a new thread; hideMonitor must run first, or the previous thread keeps
		// running unreferenced.
		this.updater = new UpdateThread();
		this.updater.start();
	}
	
	/**
	 * Stops the updates and closes the dialog.
	 */
	public void hideMonitor() {
		if (this.updater != null) {
			// shutdown blocks until the thread has ended; it interrupts the thread, so a pending
			// invokeAndWait does not wait for the event thread that is blocked here.
			this.updater.shutdown();
			this.updater = null;
		}
		this.dialog.removeComponentListener(this.snapListener);
		this.owner.removeComponentListener(this.snapListener);
		this.dialog.dispose();
	}
	
	/**
	 * Wakes the update thread so that the monitor is refreshed at once.
	 */
	public void pauseUpdates() {
		if (this.updater != null) {
			this.updater.wakeUp();
		}
	}
	
	/**
	 * Establish the current model and update the UI.
	 * This method should be only called by the {@link UiRefreshTask}.
	 */
	public final void setModel(MonitorModel<?> model) {
		// The glass pane serves as the flag for the active state, so the block below runs only
		// when a model first becomes active.
		if (model.isActive && !this.glassPane.isActive()) {
			this.glassPane.activate();
			this.dialog.setTitle(EventMonitor.titleFor(model));
			
			// Every table scrolls to its first cell so that a new activation starts at the top.
			Rectangle upperLeft = new Rectangle(0, 0, 1, 1);
			this.getEventTable().scrollRectToVisible(upperLeft);
			this.getStateTable().scrollRectToVisible(upperLeft);
			this.getTypeTable().scrollRectToVisible(upperLeft);
			this.getConditionTable().scrollRectToVisible(upperLeft);
			
			// The selected tab is remembered and the events tab is forced while active, then
			// restored on deactivation.
			this.savedTabIndex = this.createTabs().getSelectedIndex();
			this.createTabs().setSelectedIndex(0);
		} else if (!model.isActive && this.glassPane.isActive()) {
			this.createTabs().setSelectedIndex(this.savedTabIndex);
			this.dialog.setTitle(EventMonitor.titleFor(model));
			this.glassPane.deactivate();
		}
		
		JTable table = this.getEventTable();
		// Widths are read through view indices because columns may be moved, though reordering is
		// turned off.
		int iconWidth = table.getColumnModel().getColumn(table.convertColumnIndexToView(ICON_COLUMN)).getWidth();
		int originatorWidth = table.getColumnModel().getColumn(table.convertColumnIndexToView(ORIGINATOR_COLUMN)).getWidth();
		int timeWidth = table.getColumnModel().getColumn(table.convertColumnIndexToView(TIME_COLUMN)).getWidth();
		// setModel rebuilds the columns from the new model and resets their widths, so the widths
		// saved above are applied again afterwards.
		table.setModel(model.rowModel);
		this.getEventCountLabel().setText(String.format(Messages.eventCountFormat, model.getCounts().get(null).intValue()));
		this.getTypeTable().setModel(model.typeModel);
		this.getStateTable().setModel(model.originatorModel);
		this.getStateCountLabel().setText(String.format(Messages.originatorCountFormat, model.getStateCounts().get(null).intValue()));
		this.getConditionTable().setModel(model.conditionModel);
		// this.model is replaced only after the tables, so code reading this.model sees the old
		// model until the switch is done.
		this.model = model;
		table.getColumnModel().getColumn(table.convertColumnIndexToView(ICON_COLUMN)).setPreferredWidth(iconWidth);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(ORIGINATOR_COLUMN)).setPreferredWidth(originatorWidth);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(TIME_COLUMN)).setPreferredWidth(timeWidth);
	}
	
	public boolean isMonitorVisible() {
		return this.dialog.isVisible();
	}
	
	/**
	 * Creates a new model; called repeatedly by the update thread.
	 */
	protected abstract MonitorModel<?> createModel();
	
	/**
	 * Returns true while the engine is running; editing of values is then refused.
	 */
	protected abstract boolean isEngineRunning();
	
	/**
	 * Allow user to edit the value of a single event or transition.
	 */
	void editSelectedValue() {
		try {
			// No value is edited while the engine is running.
			if (this.isEngineRunning()) {
				return;
			}
			
			int row = this.getEventTable().getSelectedRow();
			if (row < 0 || row >= this.getEventTable().getRowCount()) {
				return;
			}
			// Example: with a value of 12 and a baseValue of 10, a relative off view edits 2, and
			// an entry of 5 is stored as 15.
			double value = this.model.valueAt(row);
			double oldValue = this.relative ? value : value - this.model.baseValue;
			// The third argument passes the base only in relative mode; otherwise 0.
			double newValue = NumberInputDialog.showDialog(dialog, oldValue, this.relative ? this.model.baseValue : 0);
			// NaN from the input dialog is treated as cancel; only a successful set refreshes the
			// row.
			if (!Double.isNaN(newValue) && this.model.trySetValue(row, this.relative ? newValue : this.model.baseValue + newValue)) {
				this.model.rowModel.fireTableRowsUpdated(row, row);
			}
		} catch (Exception ex) {
			// Ignore problems setting the value
		}
	}
	
	/**
	 * Renders icon values as the label's icon without text.
	 */
	private final class IconCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1714715033889980572L;
		
		/* (non-Javadoc)
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Icon icon = null;
			if (value instanceof Icon) {
				icon = (Icon)value;
				// The icon is removed from the value so the label shows the icon with no text.
				value = null;
			}
			Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (result instanceof JLabel) {
				((JLabel)result).setIcon(icon);
			}
			return result;
		}
	}
	
	/**
	 * A render for element classes in summary tables.
	 */
	private final class ClassCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -8833058585103223212L;
		
		/* (non-Javadoc)
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The lookup uses the class itself as the key; the null class gets the total label and
			// icon.
			Component result = super.getTableCellRendererComponent(table, labelsByClass.get(value), isSelected, hasFocus, row, column);
			if (result instanceof JLabel) {
				((JLabel)result).setIcon(iconsByClass.get(value));
			}
			return result;
		}
	}
	
	/**
	 * Renders an event originator as its full name with the icon of its class.
	 */
	private final class OriginatorCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -8398561964525801101L;
		
		/* (non-Javadoc)
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		@Override
		public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Icon icon = null;
			if (value instanceof EventOriginator) {
				EventOriginator originator = (EventOriginator)value;
				icon = this.classIconOf(originator);
				value = originator.getFullName();
			}
			Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (result instanceof JLabel) {
				((JLabel)result).setIcon(icon);
			}
			return result;
		}
		
		private final Icon classIconOf(EventOriginator originator) {
			// The icon follows the same first-match rule as classOf.
			return iconsByClass.get(classOf(originator));
		}
	}
	
	/**
	 * Ends cell editing and clears the table selection when the mouse is pressed.
	 */
	static class ClearSelectionAdapter extends MouseAdapter {
		private JTable table;
		
		public ClearSelectionAdapter(JTable table) {
			this.table = table;
		}
		
		@Override
		public void mousePressed(MouseEvent e) {
			// Any edit in progress is committed before the selection is cleared.
			if (this.table.getCellEditor() != null) {
				this.table.getCellEditor().stopCellEditing();
			}
			this.table.clearSelection();
		}
	}
	
	public abstract class MonitorModel<T> {
		/** The value the element values are compared with. */
		protected final double baseValue;
		
		/** The current element, marked with the primary icon. */
		protected T currentValue;
		
		/** True if the model is active; the dialog is then blocked and refreshed every 500 ms. */
		protected final boolean isActive;
		
		/**
		 * This counter is not read anywhere.
		 */
		private static int refreshCount = 100;
		
		/** The listed elements. */
		protected final List<T> items;
		
		/** Element counts per class; the null key holds the total. */
		private Map<Class<?>, ? extends Number> counts;
		
		/**
		 * The originators listed in the originator table.
		 */
		private Collection<EventOriginator> originators;
		
		/**
		 * Counts per class for the condition table; the null key holds the number of originators.
		 */
		private Map<Class<?>, ? extends Number> stateCounts;
		
		/**
		 * The model for the elements table.
		 */
		final RowTableModel rowModel;
		
		/**
		 * The count table model for the monitored classes.
		 */
		private final TableModel typeModel;
		
		/**
		 * The model for the originator table.
		 */
		private final OriginatorTableModel originatorModel;
		
		/**
		 * The count table model for the condition classes.
		 */
		private final TableModel conditionModel;
		
		/**
		 * Create a new model.
		 */
		protected MonitorModel(double baseValue, List<T> items, Map<Class<?>, ? extends Number> counts, Collection<EventOriginator> originators, Map<Class<?>, ? extends Number> stateCounts, T currentValue, boolean isActive) {
			super();
			this.baseValue = baseValue;
			this.items = items;
			this.counts = counts;
			this.originators = originators;
			this.stateCounts = stateCounts;
			this.currentValue = currentValue;
			this.isActive = isActive;
			this.rowModel = new RowTableModel();
			this.originatorModel = new OriginatorTableModel();
			// The count tables are built once here, so each change of counts needs a new model
			// rather than an update to this one.
			this.typeModel = this.createTableModel(monitoredClasses, counts);
			this.conditionModel = this.createTableModel(conditionClasses, stateCounts);
		}
		
		/**
		 * Creates a table model to show fixed data: one row per key plus a total row.
		 * @see javax.swing.table.DefaultTableModel
		 */
		private DefaultTableModel createTableModel(Class<?>[] keys, Map<Class<?>, ? extends Number> data) {
			
			Vector<String> headers = new Vector<String>(2);
			headers.add(Messages.elementColumnTitle);
			headers.add(Messages.countColumnTitle);
			
			Vector<Vector<Object>> contents = new Vector<Vector<Object>>(2);
			for (Class<?> key : keys) {
				Vector<Object> entry = new Vector<Object>(2);
				entry.add(key);
				// A class absent from the map gives a null count cell.
				entry.add(data.get(key));
				contents.add(entry);
			}
			
			Vector<Object> entry = new Vector<Object>(2);
			entry.add(null);
			// The total row uses the null key, and the class renderer labels it as the total.
			entry.add(data.get(null));
			contents.add(entry);
			
			return new ReadOnlyTableModel(this, contents, headers);
		}
		
		/**
		 * Returns the time assigned to the specified element.
		 */
		protected abstract double rowValue(T element);
		
		/**
		 * Returned the time assigned to an element in the list.
		 */
		protected abstract double valueAt(int index);
		
		/**
		 * Returns the originator of the given element.
		 */
		protected abstract EventOriginator originatorOf(T element);
		
		/**
		 * Save the given value for the given element.
		 * @param index the index of the element whose time value is to be changed
		 * @param value the new value for the given element
		 * @return whether the value was set
		 */
		protected abstract boolean trySetValue(int index, double value);
		
		protected abstract void reset();
		
		protected final List<T> getItems() {
			return this.items;
		}
		
		protected final Map<Class<?>, ? extends Number> getCounts() {
			return this.counts;
		}
		
		protected final Collection<EventOriginator> getOriginators() {
			return this.originators;
		}
		
		protected final Map<Class<?>, ? extends Number> getStateCounts() {
			return this.stateCounts;
		}
		
		/**
		 * Returns true if the element in the given row has the base value.
		 */
		boolean isAtBase(int row) {
			try {
				// Exact equality is used; with a NaN base, as in the empty model, this is always
				// false.
				return this.valueAt(row) == this.baseValue;
			} catch (Exception ex) {
				return false;
			}
		}
		
		/**
		 * Returns true if the element in the given row is the current element.
		 */
		final boolean isCurrent(int row) {
			try {
				// Identity is compared, not equals.
				return this.items.get(row) == this.currentValue;
			} catch (Exception ex) {
				return false;
			}
		}
		
		/**
		 * The model of the table which shows individual event activations.
		 */
		final class RowTableModel extends AbstractTableModel {
			private static final long serialVersionUID = -5314877742963269313L;
			/** The required class for values in each column. */
			private final Class<?>[] columnClasses = {Icon.class, EventOriginator.class, Double.class};
			
			/* (non-Javadoc)
			 * @see javax.swing.table.TableModel#getRowCount()
			 */
			public final int getRowCount() {
				// The row count comes from the total in counts, not from items.size(); if they
				// differ, getValueAt catches the index error and returns null.
				return MonitorModel.this.getCounts().get(null).intValue();
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.TableModel#getColumnCount()
			 */
			public final int getColumnCount() {
				return 3;
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
			 */
			@Override
			public final Class<?> getColumnClass(int columnIndex) {
				return this.columnClasses[columnIndex];
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
			 */
			@Override
			public final String getColumnName(int column) {
				switch (column) {
				case ICON_COLUMN:
					return "";
				case ORIGINATOR_COLUMN:
					return Messages.elementColumnTitle;
				case TIME_COLUMN:
					// When relative is set the times are shown as they are; otherwise they are
					// shown minus the base, as remaining time.
					return relative ? Messages.timeColumnTitle : Messages.remainingTimeColumnTitle;
				default:
					throw new IllegalArgumentException();
				}
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.TableModel#getValueAt(int, int)
			 */
			public final Object getValueAt(int row, int column) {
				try {
					T item = MonitorModel.this.getItems().get(row);
					switch (column) {
					case ICON_COLUMN:
						// Only rows at exactly the base value get an icon: the primary icon for
						// the current element, the secondary icon for the others.
						if (MonitorModel.this.rowValue(item) == MonitorModel.this.baseValue) {
							if (item == MonitorModel.this.currentValue) {
								return primaryIcon;
							}
							return secondaryIcon;
						}
						return null;
					case ORIGINATOR_COLUMN:
						return MonitorModel.this.originatorOf(item);
					case TIME_COLUMN:
						return relative ? MonitorModel.this.rowValue(item) : MonitorModel.this.rowValue(item) - MonitorModel.this.baseValue;
					default:
						break;
					}
				} catch (Exception ex) {
					// Any failure, such as a row past the end of items, shows an empty cell
					// instead of breaking painting.
					return null;
				}
				// Reached only for a column outside 0 to 2.
				throw new IllegalArgumentException();
			}
		}
		
		/**
		 * The model of the originator table; walks non-list collections with a cached iterator.
		 */
		private final class OriginatorTableModel extends AbstractTableModel {
			private static final long serialVersionUID = 4347427163217971288L;
			private Iterator<?> originatorIterator = null;
			/**
			 * Set to -2 so the first call never equals lastIndex and always starts a fresh
			 * iterator.
			 */
			private int lastIndex = -2;
			private Object cachedOriginator = null;
			
			/* (non-Javadoc)
			 * @see javax.swing.table.TableModel#getRowCount()
			 */
			public final int getRowCount() {
				return MonitorModel.this.getStateCounts().get(null).intValue();
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.TableModel#getColumnCount()
			 */
			public final int getColumnCount() {
				return 1;
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
			 */
			@Override
			public final Class<?> getColumnClass(int column) {
				return EventOriginator.class;
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
			 */
			@Override
			public final String getColumnName(int column) {
				return Messages.originatorColumnTitle;
			}
			
			private Object originatorAt(int row) {
				// Lists are indexed directly; other collections go through the cached iterator
				// below.
				if (MonitorModel.this.getOriginators() instanceof List<?>) {
					return ((List<?>)MonitorModel.this.getOriginators()).get(row);
				} else if (this.lastIndex == row) {
				} else if (this.lastIndex >= 0 && row > this.lastIndex) {
					do {
						this.cachedOriginator = this.originatorIterator.next();
						this.lastIndex++;
					} while (row > this.lastIndex);
				} else {
					// For a row above the last one, or on the first call, iteration restarts from
					// the beginning: reaching row r takes r+1 calls to next.
					this.originatorIterator = MonitorModel.this.getOriginators().iterator();
					for (int passed = 0; passed <= row; passed++) {
						this.cachedOriginator = this.originatorIterator.next();
					}
					this.lastIndex = row;
				}
				return this.cachedOriginator;
			}
			
			/* (non-Javadoc)
			 * @see javax.swing.table.TableModel#getValueAt(int, int)
			 */
			public final Object getValueAt(int row, int column) {
				try {
					return this.originatorAt(row);
				} catch (Exception ex) {
					// Rows that cannot be read show nothing
				}
				return null;
			}
		}
	}
	
	/**
	 * A concrete model class for showing no items.
	 */
	private final class EmptyMonitorModel extends MonitorModel<Object> {
		protected EmptyMonitorModel() {
			// A NaN base makes isAtBase and the icon test false for every row.
			super(Double.NaN, Collections.emptyList(), emptyCountMap(), Collections.EMPTY_LIST, emptyCountMap(), null, false);
		}
		
		@Override
		protected final boolean trySetValue(int index, double value) {
			return false;
		}
		
		@Override
		protected final EventOriginator originatorOf(Object element) {
			return null;
		}
		
		@Override
		protected final double rowValue(Object element) {
			return Double.NaN;
		}
		
		@Override
		protected final double valueAt(int index) {
			return Double.NaN;
		}
		
		@Override
		protected final void reset() {
			// Nothing changes for the empty model
		}
	}
	
	/**
	 * Keeps the dialog attached to a side of its owner frame.
	 */
	final private class DialogSnapper extends ComponentAdapter {
		/** Until this time in milliseconds, moves of the dialog itself are ignored. */
		private long ignoreMovesUntil = Long.MIN_VALUE;
		
		/* (non-Javadoc)
		 * @see java.awt.event.ComponentAdapter#componentMoved(java.awt.event.ComponentEvent)
		 */
		@Override
		public final void componentMoved(ComponentEvent e) {
			this.snapToOwner(e);
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.ComponentAdapter#componentResized(java.awt.event.ComponentEvent)
		 */
		@Override
		public final void componentResized(ComponentEvent e) {
			this.snapToOwner(e);
		}
		
		/**
		 * Moves the dialog along when the owner changes; when the dialog itself is moved,
		 * finds the nearest side of the owner to attach to.
		 */
		private void snapToOwner(ComponentEvent e) {
			if (e.getComponent() == EventMonitor.this.owner) {
				// Moves of the dialog within the next 500 ms are ignored, so its own repositioning
				// does not trigger a new snap.
				this.ignoreMovesUntil = System.currentTimeMillis() + 500;
				this.applySnap();
			} else if (System.currentTimeMillis() >= this.ignoreMovesUntil) {
				int differenceHorizontal = Math.abs(EventMonitor.this.dialog.getWidth() - EventMonitor.this.owner.getWidth());
				int differenceVertical = Math.abs(EventMonitor.this.dialog.getHeight() - EventMonitor.this.owner.getHeight());
				// Check for alignment above the owner
				int difference = Math.abs(EventMonitor.this.dialog.getY() + EventMonitor.this.dialog.getHeight() - EventMonitor.this.owner.getY());
				EventMonitor.this.placement = EventMonitor.PLACEMENT_ABOVE;
				EventMonitor.this.offset = EventMonitor.this.dialog.getX() - EventMonitor.this.owner.getX();
				// The dialog is sized to the owner's side only if the sizes already differ by
				// under 10 pixels.
				EventMonitor.this.snapped = differenceHorizontal < 10;
				// Check for alignment to the right of the owner
				int gap = EventMonitor.this.dialog.getX() - EventMonitor.this.owner.getX() - EventMonitor.this.owner.getWidth();
				if (Math.abs(gap) < difference) {
					EventMonitor.this.placement = EventMonitor.PLACEMENT_RIGHT;
					EventMonitor.this.offset = EventMonitor.this.dialog.getY() - EventMonitor.this.owner.getY();
					EventMonitor.this.snapped = differenceVertical < 10;
					difference = Math.abs(gap);
				}
				// Check for alignment below the owner
				gap = EventMonitor.this.dialog.getY() - EventMonitor.this.owner.getY() - EventMonitor.this.owner.getHeight();
				if (Math.abs(gap) < difference) {
					EventMonitor.this.placement = EventMonitor.PLACEMENT_BELOW;
					EventMonitor.this.offset = EventMonitor.this.dialog.getX() - EventMonitor.this.owner.getX();
					EventMonitor.this.snapped = differenceHorizontal < 10;
					difference = Math.abs(gap);
				}
				// Check for alignment to the left of the owner
				gap = EventMonitor.this.dialog.getX() + EventMonitor.this.dialog.getWidth() - EventMonitor.this.owner.getX();
				if (Math.abs(gap) < difference) {
					EventMonitor.this.placement = 4;
					EventMonitor.this.offset = EventMonitor.this.dialog.getY() - EventMonitor.this.owner.getY();
					EventMonitor.this.snapped = differenceVertical < 10;
					difference = Math.abs(gap);
				}
				
				// More than 20 pixels from every side detaches the dialog and leaves it where it
				// is.
				if (difference > 20) {
					EventMonitor.this.placement = EventMonitor.PLACEMENT_DETACHED;
					EventMonitor.this.snapped = false;
					return;
				}
				// An offset of more than 10 pixels keeps the dialog unsized; a snapped dialog is
				// aligned with offset 0.
				if (Math.abs(EventMonitor.this.offset) > 10) {
					EventMonitor.this.snapped = false;
				}
				if (EventMonitor.this.snapped) {
					EventMonitor.this.offset = 0;
				}
				this.applySnap();
			}
		}
		
		/**
		 * Repeats the calculation in snapToOwner without the time check; it has no caller.
		 */
		private void snapNow() {
			int differenceHorizontal = Math.abs(EventMonitor.this.dialog.getWidth() - EventMonitor.this.owner.getWidth());
			int differenceVertical = Math.abs(EventMonitor.this.dialog.getHeight() - EventMonitor.this.owner.getHeight());
			// Check for alignment above the owner
			int difference = Math.abs(EventMonitor.this.dialog.getY() + EventMonitor.this.dialog.getHeight() - EventMonitor.this.owner.getY());
			EventMonitor.this.placement = EventMonitor.PLACEMENT_ABOVE;
			EventMonitor.this.offset = EventMonitor.this.dialog.getX() - EventMonitor.this.owner.getX();
			EventMonitor.this.snapped = differenceHorizontal < 10;
			// Check for alignment to the right of the owner
			int gap = EventMonitor.this.dialog.getX() - EventMonitor.this.owner.getX() - EventMonitor.this.owner.getWidth();
			if (Math.abs(gap) < difference) {
				EventMonitor.this.placement = EventMonitor.PLACEMENT_RIGHT;
				EventMonitor.this.offset = EventMonitor.this.dialog.getY() - EventMonitor.this.owner.getY();
				EventMonitor.this.snapped = differenceVertical < 10;
				difference = Math.abs(gap);
			}
			// Check for alignment below the owner
			gap = EventMonitor.this.dialog.getY() - EventMonitor.this.owner.getY() - EventMonitor.this.owner.getHeight();
			if (Math.abs(gap) < difference) {
				EventMonitor.this.placement = EventMonitor.PLACEMENT_BELOW;
				EventMonitor.this.offset = EventMonitor.this.dialog.getX() - EventMonitor.this.owner.getX();
				EventMonitor.this.snapped = differenceHorizontal < 10;
				difference = Math.abs(gap);
			}
			// Check for alignment to the left of the owner
			gap = EventMonitor.this.dialog.getX() + EventMonitor.this.dialog.getWidth() - EventMonitor.this.owner.getX();
			if (Math.abs(gap) < difference) {
				EventMonitor.this.placement = 4;
				EventMonitor.this.offset = EventMonitor.this.dialog.getY() - EventMonitor.this.owner.getY();
				EventMonitor.this.snapped = differenceVertical < 10;
				difference = Math.abs(gap);
			}
			
			if (difference > 20) {
				EventMonitor.this.placement = EventMonitor.PLACEMENT_DETACHED;
				EventMonitor.this.snapped = false;
				return;
			}
			if (Math.abs(EventMonitor.this.offset) > 10) {
				EventMonitor.this.snapped = false;
			}
			if (EventMonitor.this.snapped) {
				EventMonitor.this.offset = 0;
			}
			this.applySnap();
		}
		
		/**
		 * Placement 0 leaves the position unchanged; for sides 1 to 4 the offset moves the dialog
		 * along that side.
		 */
		private void applySnap() {
			switch (EventMonitor.this.placement) {
			case 4:
				EventMonitor.this.dialog.setLocation(EventMonitor.this.owner.getX() - EventMonitor.this.dialog.getWidth(), EventMonitor.this.owner.getY() + EventMonitor.this.offset);
				break;
			case EventMonitor.PLACEMENT_ABOVE:
				EventMonitor.this.dialog.setLocation(EventMonitor.this.owner.getX() + EventMonitor.this.offset, EventMonitor.this.owner.getY() - EventMonitor.this.dialog.getHeight());
				break;
			case EventMonitor.PLACEMENT_RIGHT:
				EventMonitor.this.dialog.setLocation(EventMonitor.this.owner.getX() + EventMonitor.this.owner.getWidth(), EventMonitor.this.owner.getY() + EventMonitor.this.offset);
				break;
			case EventMonitor.PLACEMENT_BELOW:
				EventMonitor.this.dialog.setLocation(EventMonitor.this.owner.getX() + EventMonitor.this.offset, EventMonitor.this.owner.getY() + EventMonitor.this.owner.getHeight());
				break;
			default:
				break;
			}
			// A snapped dialog takes the owner's height on the left or right side and the owner's
			// width above or below it.
			if (EventMonitor.this.snapped) {
				switch (EventMonitor.this.placement) {
				case 4:
				case EventMonitor.PLACEMENT_RIGHT:
					EventMonitor.this.dialog.setSize(EventMonitor.this.dialog.getWidth(), EventMonitor.this.owner.getHeight());
					break;
				case EventMonitor.PLACEMENT_ABOVE:
				case EventMonitor.PLACEMENT_BELOW:
					EventMonitor.this.dialog.setSize(EventMonitor.this.owner.getWidth(), EventMonitor.this.dialog.getHeight());
					break;
				}
			}
		}
	}
	
	/**
	 * A thread class which keeps the monitor table continuously up-to-date.
	 */
	private final class UpdateThread extends Thread {
		/** Lock for terminating the thread. */
		private final Object lock = new Object();
		
		/** Is the thread finished? Guarded by {@link #lock}. */
		private boolean finished = false;
		
		/** Lock for waking the thread before its pause ends. */
		private final Object sleepLock = new Object();
		
		/** If the thread will eventually stop. */
		private volatile boolean stopRequested = false;
		
		public final void run() {
			for (;;) {
				// The model is built on this thread; only setModel runs on the event thread,
				// through invokeAndWait.
				MonitorModel<?> model = EventMonitor.this.createModel();
				boolean pause = !model.isActive;
				try {
					SwingUtilities.invokeAndWait(new UiRefreshTask(EventMonitor.this, model));
				} catch (Exception ex) {
					// Ignore failures to update UI
				}
				synchronized (this.sleepLock) {
					// Checked under sleepLock so that a stop request made just before the wait is
					// not lost.
					if (!this.stopRequested) {
						try {
							// An inactive model waits until woken up
							this.sleepLock.wait(pause ? 0 : 500);
						} catch (InterruptedException ex) {
							// Ignore interruption
						}
					}
					if (this.stopRequested) {
						break;
					}
				}
			}
			synchronized (this.lock) {
				this.finished = true;
				this.lock.notify();
			}
		}
		
		private void wakeUp() {
			synchronized (this.sleepLock) {
				this.sleepLock.notify();
			}
		}
		
		/**
		 * Asks the thread to stop and waits until it has finished.
		 */
		public final void shutdown() {
			this.stopRequested = true;
			this.interrupt();
			this.wakeUp();
			// finished is read outside the lock here; the loop below checks it again under the
			// lock.
			if (!this.finished) {
				synchronized (this.lock) {
					try {
						while(!this.finished) {
							this.lock.wait();
						}
					} catch (InterruptedException ex) {
						// Ignore termination problem
					}
				}
			}
		}
	}
}
