/*
 * Builds a Swing window with one vertical panel per elevator. Each panel holds a status field, up
 * and down destination fields, and a floor table whose location column marks the elevator's floor
 * with an X. Each panel's widgets are stored in maps keyed by elevator id, counted from 1, and the
 * public update methods look up their widget through those maps. Table rows run from the top floor
 * down, so floor f is in row numberOfFloors - f. Objects come only from createSystemGUI, and other
 * code reaches the current one through getInstance.
 */
package scheduler;

import common.Direction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.TextField;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Swing view of all elevators. One instance is held in a static field and replaced by each
 * createSystemGUI call, which disposes the replaced instance's window.
 */
public class SystemGUI {
	
	/**
	 * Indexed from 0, so elevator id n is in slot n - 1.
	 */
	private JPanel[] elevatorPanel;
	/**
	 * Row count of every floor table, and the base of the floor-to-row mapping.
	 */
	private int numberOfFloors;
	/**
	 * Status fields by elevator id. This map and the next three hold only ids 1 to
	 * numberOfElevators, and every update method expects its id to be among them.
	 */
	private Map<Integer, TextField> elevatorStatus = new HashMap <Integer, TextField>();
	private Map<Integer, TextField> elevatorDestUp = new HashMap<Integer,TextField>();
	private Map<Integer, TextField> elevatorDestDown = new HashMap<Integer,TextField>();
	private Map<Integer,JTable> elevatorTables = new HashMap<Integer, JTable>();
	private static SystemGUI instance;
	private JFrame frame;
	
	
	/**
	 * With showGUI false, all widgets are built and can be updated, but the window is never made
	 * visible.
	 */
	public static SystemGUI createSystemGUI(int numberOfElevators, int numberOfFloors, boolean showGUI){
		if (instance != null)
			instance.frame.dispose();
		instance = new SystemGUI(numberOfElevators,numberOfFloors,showGUI);
		return instance;
	}
	
	/**
	 * Null until createSystemGUI has run once.
	 */
	public static SystemGUI getInstance(){
		return instance;
	}
	
	private SystemGUI(int numberOfElevators, int numberOfFloors, boolean showGUI)
	{
		
		this.numberOfFloors = numberOfFloors;
		elevatorPanel = new JPanel[numberOfElevators];
		frame = new JFrame ("Elevator");
        JPanel outterPanel = new JPanel ();
        
        // Closing the window ends the whole program, not just this view.
        frame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
        outterPanel.setPreferredSize(new Dimension(1200,750));
        frame.add(outterPanel);
        // Packed before the elevator panels are added, so the frame size comes from the outer
        // panel's preferred 1200 by 750.
        frame.pack();
        
		for(int i=0; i<numberOfElevators; i++)	
		{
			// Passing i + 1 gives ids 1 to numberOfElevators, which are the keys the update
			// methods use.
			elevatorPanel[i]= createElevatorPanel(i+1);
			outterPanel.add(elevatorPanel[i]);
		}
				
        //display frame
		if(showGUI)
			frame.setVisible(true);
	}
	
	private JPanel createElevatorPanel(int elevatorId)
	{
		Border blackline = BorderFactory.createLineBorder(Color.black);
		JPanel outterPanel = new JPanel();
		JPanel upperPanel = new JPanel();
		JPanel lowerPanel = new JPanel();
		JPanel whiteSpace = new JPanel();
		whiteSpace.setPreferredSize(new Dimension(200,20));
		outterPanel.setPreferredSize(new Dimension(250,700));
		
		// PAGE_AXIS stacks the status box, spacer and floor table top to bottom, in the order they
		// are added below.
		outterPanel.setLayout(new BoxLayout(outterPanel, BoxLayout.PAGE_AXIS));
		
		upperPanel.setPreferredSize(new Dimension(150,200));
		lowerPanel.setPreferredSize(new Dimension(150,750));
		
		upperPanel.setBorder(blackline);
		lowerPanel.setBorder(blackline);
		
		upperPanel.add(createElevatorStatus(elevatorId));
		JPanel tableHeader = new JPanel();
		tableHeader.setLayout(new FlowLayout(FlowLayout.LEFT));
		tableHeader.setPreferredSize(new Dimension(150,20));
		JLabel firstColumnHeader = new JLabel("FLOOR");
		firstColumnHeader.setPreferredSize(new Dimension(70,20));
		tableHeader.add(firstColumnHeader);
		tableHeader.add(new JLabel("LOCATION"));
		lowerPanel.add(tableHeader);
		lowerPanel.add(createElevatorTable(elevatorId));
		
		outterPanel.add(upperPanel);
		outterPanel.add(whiteSpace);
		outterPanel.add(lowerPanel);
		
		
		return outterPanel;
		
	}
	
	private JPanel createElevatorStatus(int elevatorId)
	{
		JPanel panel = new JPanel();
		
		JPanel upper= new JPanel();
		
		JPanel lower = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		
		lower.setLayout(new BoxLayout(lower, BoxLayout.PAGE_AXIS));
		
		TextField elevatorStatusTF = new TextField();
		
		elevatorStatusTF.setPreferredSize(new Dimension(150,20));
		
		// Read-only, so only the update methods change the text.
		elevatorStatusTF.setEditable(false);
		
		// add to hash map
		
		elevatorStatus.put(elevatorId,elevatorStatusTF);
		
		upper.add(new JLabel("Status : "));
		upper.add(elevatorStatusTF);
		
		TextField elevatorDestUpTF = new TextField();
		TextField elevatorDestDownTF = new TextField();
		
		elevatorDestUpTF.setEditable(false);
		elevatorDestDownTF.setEditable(false);
		
		// add to hash map 
		
		elevatorDestUp.put(elevatorId, elevatorDestUpTF);
		elevatorDestDown.put(elevatorId,elevatorDestDownTF);
		
		lower.add(new JLabel("Destinations : "));
		lower.add(new JLabel("UP : "));
		lower.add(elevatorDestUpTF);
		lower.add(new JLabel("DOWN : "));
		lower.add(elevatorDestDownTF);
		
		panel.add(new JLabel("Elevator"+elevatorId));
		panel.add(upper);
		panel.add(lower);
		
		
		return panel;
	}
	
	private JTable createElevatorTable(int elevatorId)
	{
		String[] columnNames = {"FLOOR","LOCATION"};
		
		Object[][] data = new Object[numberOfFloors][2];
		
		for(int i=0; i<numberOfFloors; i++)
		{
			// Row i holds floor numberOfFloors - i, so with 15 floors row 0 is floor 15 and row 14
			// is floor 1.
			data[i][0] = numberOfFloors-i;
			data[i][1] = " ";
		}
		
		// Every elevator starts marked on the last row, which is floor 1; this needs
		// numberOfFloors of at least 1.
		data[numberOfFloors-1][1] = "<html><b>X</b></html>";
		
		JTable table = new JTable(data,columnNames);
		// Blocks user selection and editing, while setValueAt calls from code still change cells.
		table.setEnabled(false);
		
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment( JLabel.CENTER );
		
		table.getColumnModel().getColumn(0).setCellRenderer(centerRenderer);
		table.getColumnModel().getColumn(1).setCellRenderer(centerRenderer);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(70);
		table.getColumnModel().getColumn(1).setPreferredWidth(150);
		
		table.setBackground(Color.lightGray);
		// add to hash map
		
		elevatorTables.put(elevatorId,table);
		
		return table;
	}
	
	public void updateElevatorLocation(int elevatorId, int newFloor)
	{
		// Clearing first leaves a single X in the column; with 15 floors, floor 4 maps to row 15 -
		// 4 = 11.
		clearElevatorColumn(elevatorId);
		elevatorTables.get(elevatorId).setValueAt("<html><b>X</b></html>",numberOfFloors-newFloor,1);		
	}
	
	public void updateElevatorLocationAfterError(int elevatorId, int newFloor)
	{
		clearElevatorColumn(elevatorId);
		// Uses the same row mapping as updateElevatorLocation, but draws the X in red.
		elevatorTables.get(elevatorId).setValueAt("<html><b><font color=red>X</font></b></html>",numberOfFloors-newFloor,1);		
	}
	
	public void updateElevatorStatus(int elevatorId, String status)
	{
		elevatorStatus.get(elevatorId).setText(status);
	}
	
	public void updateElevatorDestUp(int elevatorId, Set<Integer> floors)
	{
		elevatorDestUp.get(elevatorId).setText(floors.toString());
	}
	
	public void updateElevatorDestDown(int elevatorId,Set<Integer> floors)
	{
		elevatorDestDown.get(elevatorId).setText(floors.toString());
	}
	
	

	public void updateDestinationFloors(
			int elevatorId,
			Map<Direction, TreeMap<Integer, Boolean>> destinationFloors) {
		// A TreeMap keySet is ascending, so both fields list floors lowest first; the map must
		// hold both an UP and a DOWN entry.
		this.updateElevatorDestUp(elevatorId, destinationFloors.get(Direction.UP).keySet());
		this.updateElevatorDestDown(elevatorId, destinationFloors.get(Direction.DOWN).keySet());
		
	}
	
	private void clearElevatorColumn(int elevatorId){
		JTable table = elevatorTables.get(elevatorId);
		// Blanks only the location column; the floor numbers in column 0 stay.
		for(int i=0; i< table.getRowCount(); i++){
			table.setValueAt("", i, 1);
		}
	}
}
